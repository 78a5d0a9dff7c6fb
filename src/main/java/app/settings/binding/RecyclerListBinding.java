/*
 * Binds a device-list screen by giving ListBinding the content container and the RecyclerView
 * found by id. No data is bound, so the single pass the constructor requests only clears
 * dirtyFlags, and hasPendingBindings stays false after it.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.quamemex.boxsettings.R;

public final class RecyclerListBinding extends ListBinding {
    /**
     * Three ids in slots 1 to 3 plus the root at 0 give the 4 slots passed to mapBindings.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIds.put(R.id.device_content, 1);
        viewIds.put(R.id.name_text, 2);
        viewIds.put(R.id.device_list, 3);
    }

    public RecyclerListBinding(View _rootView) {
        this(_rootView, ViewDataBinding.mapBindings(_rootView, 4, viewIds));
    }

    private RecyclerListBinding(View _rootView, Object[] _bindings) {
        // Slot 1 (device_content) becomes the rootLayout field, which is a different view from the
        // root view in slot 0.
        super(_rootView, (ConstraintLayout) _bindings[1], (RecyclerView) _bindings[3]);
        TextView textView = (TextView) _bindings[2];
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
        return false;
    }
}
