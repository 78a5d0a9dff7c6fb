/*
 * Binds a caption, an edit field and a cancel/ok button pair inside a button bar, and passes them
 * to TwoButtonEditBinding. The constructor maps the views, links this binding to the root and
 * requests one pass. That pass only resets dirtyFlags, because the layout binds no data.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.quamemex.boxsettings.R;

public final class ButtonEditBinding extends TwoButtonEditBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIds.put(R.id.caption_text, 1);
        viewIds.put(R.id.input_field, 2);
        viewIds.put(R.id.button_bar, 3);
        viewIds.put(R.id.btn_cancel, 4);
        viewIds.put(R.id.btn_ok, 5);
    }

    public ButtonEditBinding(View _rootView) {
        // Six slots are needed: the root at 0 plus the five ids in viewIds.
        this(_rootView, ViewDataBinding.mapBindings(_rootView, 6, viewIds));
    }

    private ButtonEditBinding(View _rootView, Object[] _bindings) {
        // btn_cancel (slot 4) becomes firstButton and btn_ok (slot 5) becomes secondButton,
        // followed by input_field as inputField and caption_text as captionView.
        super(_rootView, (Button) _bindings[4], (Button) _bindings[5], (EditText) _bindings[2], (TextView) _bindings[1]);
        ConstraintLayout constraintLayout = (ConstraintLayout) _bindings[3];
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
            // True from construction until the first executeBindings and false afterwards, since
            // no code here sets a bit again.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }
}
