/*
 * Wraps views the caller has already found into WebViewBinding. It observes nothing and never
 * schedules a bind itself, so its methods only clear or report pendingFlags.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.quamemex.boxsettings.R;

public final class WebViewContentBinding extends WebViewBinding {

    public static final SparseIntArray viewIds;

    /**
     * Left at the default 0, unlike the -1 start in the other bindings, so hasPendingBindings is
     * false from construction.
     */
    public long pendingFlags;

    static {
        viewIds = new SparseIntArray();

        viewIds.put(R.id.policy_back, 1);
        viewIds.put(R.id.title_text, 2);
        viewIds.put(R.id.policy_web, 3);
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

    @Override
    public boolean onFieldChange(
            int localFieldId,
            int objectFieldIndex,
            Object object
    ) {

        return false;
    }

    public WebViewContentBinding(View view, ConstraintLayout rootLayout, ImageView imageView, WebView webView) {
        // No mapBindings, setRootTag or requestRebind call happens here, so view lookup and tag
        // setup stay with the caller.
        super(view, rootLayout, imageView, webView);
    }
}
