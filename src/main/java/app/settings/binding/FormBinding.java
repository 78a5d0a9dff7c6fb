/*
 * Binds a layout with a title, width and height inputs and an OK/cancel bar, keeping no typed view
 * fields. Construction maps the views, clears the root tag and schedules one empty bind;
 * executeBindings only resets pendingFlags to 0.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.quamemex.boxsettings.R;

public final class FormBinding extends BaseBinding {

    public static final SparseIntArray viewIds;

    public long pendingFlags = -1L;

    static {
        viewIds = new SparseIntArray();

        viewIds.put(R.id.title_text, 1);
        viewIds.put(R.id.resolution_inputs, 2);
        viewIds.put(R.id.width_input, 3);
        viewIds.put(R.id.height_input, 4);
        viewIds.put(R.id.input_divider, 5);
        viewIds.put(R.id.button_bar, 6);
        viewIds.put(R.id.btn_ok, 7);
        viewIds.put(R.id.button_divider, 8);
        viewIds.put(R.id.btn_cancel, 9);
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
            // True from construction (0x1) until the first executeBindings sets the flag to 0.
            return pendingFlags != 0L;
        }
    }

    @Override
    public boolean onFieldChange(
            int localFieldId,
            int objectFieldIndex,
            Object object
    ) {
        // Always false: with zero local field slots no observable is registered, so no change can
        // force a rebind.
        return false;
    }

    public FormBinding(View view) {
        super(null, view, 0);

        // 10 slots, one more than the highest mapped slot (9).
        Object[] views = mapBindings(view, 10, viewIds);

        // Only the root in slot 0 is read here; it must be a ConstraintLayout or the cast fails.
        ConstraintLayout rootLayout = (ConstraintLayout) views[0];

        rootLayout.setTag(null);

        setRootTag(view);
        synchronized (this) {
            pendingFlags = 0x1L;
        }
        requestRebind();
    }
}
