/*
 * Binds the action-card layout. The constructor collects the card's icon, texts and buttons by id
 * and hands them to ButtonPairBinding. It then clears the root's tag, links this binding to the
 * root and schedules a first pass. executeBindings only resets dirtyFlags because the layout has
 * no expressions or observed fields, so hasPendingBindings is true only until that first pass has
 * run.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.quamemex.boxsettings.R;

public final class ActionCardBinding extends ButtonPairBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * these seven ids need an array of 8.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIds.put(R.id.dialog_icon, 1);
        viewIds.put(R.id.title_text, 2);
        viewIds.put(R.id.dialog_message, 3);
        viewIds.put(R.id.button_bar, 4);
        viewIds.put(R.id.btn_cancel, 5);
        viewIds.put(R.id.button_divider, 6);
        viewIds.put(R.id.btn_ok, 7);
    }

    public ActionCardBinding(View _rootView) {
        this(_rootView, ViewDataBinding.mapBindings(_rootView, 8, viewIds));
    }

    private ActionCardBinding(View _rootView, Object[] _bindings) {
        super(_rootView, (AppCompatButton) _bindings[5], (AppCompatButton) _bindings[7], (ImageView) _bindings[1], (TextView) _bindings[3], (TextView) _bindings[2]);
        View view = (View) _bindings[6];
        LinearLayout linearLayout = (LinearLayout) _bindings[4];
        ((ConstraintLayout) _bindings[0]).setTag((Object) null);
        setRootTag(_rootView);
        synchronized(this) {
            // Any nonzero value marks a pending pass. requestRebind leads to executeBindings,
            // which sets the flags back to 0.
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
