package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class WebViewContentBinding extends WebViewBinding {

    public static final SparseIntArray viewIds;

    /**
     * Starts at 0, and this class never sets it. hasPendingBindings is therefore false unless
     * something else assigns it.
     */
    public long pendingFlags;

    static {
        viewIds = new SparseIntArray();

        viewIds.put(2131296485, 1);
        viewIds.put(2131296790, 2);
        viewIds.put(2131296812, 3);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            pendingFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0L;
        }
    }

    /**
     * Always reports no change.
     */
    @Override
    public boolean onFieldChange(
            int localFieldId,
            int objectFieldIndex,
            Object object
    ) {

        return false;
    }

    public WebViewContentBinding(View view, ConstraintLayout rootLayout, ImageView imageView, WebView webView) {
        super(view, rootLayout, imageView, webView);
    }
}
