/*
 * Base binding holding a root ConstraintLayout, an image view and a WebView that a subclass
 * receives already resolved. It registers no observable slots.
 */
package app.settings.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class WebViewBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final ImageView imageView;
    public final WebView webView;

    public WebViewBinding(View view, ConstraintLayout rootLayout, ImageView imageView, WebView webView) {

        super(null, view, 0);

        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.webView = webView;
    }
}
