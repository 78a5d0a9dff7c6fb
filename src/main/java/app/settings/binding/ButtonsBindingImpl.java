/*
 * Resolves a dialog layout's views into a seven-slot array and hands the buttons, divider and
 * texts to ButtonsBinding. It observes nothing, so a bind only clears pendingFlags.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.quamemex.boxsettings.R;

public final class ButtonsBindingImpl extends ButtonsBinding {

    /**
     * Maps layout ids to slots in the array that mapBindings fills; slot 0 is the root and has no
     * entry here.
     */
    public static final SparseIntArray viewIds;

    public long pendingFlags = -1L;

    static {
        viewIds = new SparseIntArray();

        viewIds.put(R.id.dialog_title, 1);
        viewIds.put(R.id.dialog_message, 2);
        viewIds.put(R.id.button_bar, 3);
        viewIds.put(R.id.btn_cancel, 4);
        viewIds.put(R.id.btn_ok, 5);
        viewIds.put(R.id.button_divider, 6);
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

    public ButtonsBindingImpl(View view) {
        // Seven slots cover the root at 0 plus the mapped slots 1 to 6.
        this(view, mapBindings(view, 7, viewIds));
    }

    private ButtonsBindingImpl(View view, Object[] views) {
        // The btn_cancel view (slot 4) becomes primaryButton and the btn_ok view (slot 5) becomes
        // secondaryButton.
        super(view,
                (Button) views[4],
                (Button) views[5],
                (View) views[6],
                (TextView) views[1],
                (TextView) views[2]
        );

        ConstraintLayout rootLayout = (ConstraintLayout) views[0];

        rootLayout.setTag(null);

        setRootTag(view);
        synchronized (this) {
            // Marks one bind pending, so hasPendingBindings reports true until the scheduled
            // executeBindings clears it.
            pendingFlags = 0x1L;
        }
        requestRebind();
    }

}
