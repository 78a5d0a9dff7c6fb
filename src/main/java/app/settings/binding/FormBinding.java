package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FormBinding extends BaseBinding {

    /**
     * Nine child views map to slots 1 to 9. Slot 0 is the root layout.
     */
    public static final SparseIntArray viewIds;

    public long pendingFlags = -1L;

    static {
        viewIds = new SparseIntArray();

        viewIds.put(2131296790, 1);
        viewIds.put(2131296525, 2);
        viewIds.put(2131296428, 3);
        viewIds.put(2131296426, 4);
        viewIds.put(2131296804, 5);
        viewIds.put(2131296522, 6);
        viewIds.put(2131296351, 7);
        viewIds.put(2131296513, 8);
        viewIds.put(2131296347, 9);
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

    public FormBinding(View view) {
        super(null, view, 0);

        // 10 slots, one more than the highest mapped slot (9).
        Object[] views = mapBindings(view, 10, viewIds);

        ConstraintLayout rootLayout = (ConstraintLayout) views[0];

        // Only the root's tag is cleared. The nested layouts in slots 2 and 6 keep theirs.
        rootLayout.setTag(null);

        setRootTag(view);
        // Marks the initial bind. executeBindings clears it and updates no views.
        synchronized (this) {
            pendingFlags = 0x1L;
        }
        requestRebind();
    }
}
