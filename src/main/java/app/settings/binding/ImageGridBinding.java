/*
 * Binds a loading screen of five images, a title and a tips text by finding the views by id and
 * passing them to FiveImageBinding. Nothing in the layout is data-bound, so the first pass the
 * constructor requests only clears dirtyFlags, after which hasPendingBindings stays false.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.quamemex.boxsettings.R;

public final class ImageGridBinding extends FiveImageBinding {
    /**
     * Seven ids fill slots 1 to 7 and the root takes slot 0, so mapBindings is given 8.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIds.put(R.id.loading_image_1, 1);
        viewIds.put(R.id.loading_image_2, 2);
        viewIds.put(R.id.loading_image_3, 3);
        viewIds.put(R.id.loading_image_4, 4);
        viewIds.put(R.id.loading_image_5, 5);
        viewIds.put(R.id.loading_title, 6);
        viewIds.put(R.id.loading_tips, 7);
    }

    public ImageGridBinding(View _rootView) {
        this(_rootView, ViewDataBinding.mapBindings(_rootView, 8, viewIds));
    }

    private ImageGridBinding(View _rootView, Object[] _bindings) {
        // Images are passed in slot order, so slots 1 to 5 become imageOne to imageFive.
        super(_rootView, (ImageView) _bindings[1], (ImageView) _bindings[2], (ImageView) _bindings[3], (ImageView) _bindings[4], (ImageView) _bindings[5], (TextView) _bindings[7], (TextView) _bindings[6]);
        ((ConstraintLayout) _bindings[0]).setTag((Object) null);
        setRootTag(_rootView);
        synchronized(this) {
            this.dirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // There are no observed fields, so every change notification is declined.
        return false;
    }
}
