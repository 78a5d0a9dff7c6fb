/*
 * Binds a screen with a content area and a three-tab bar into six slots, without typed view
 * fields. With no observables, a bind only clears the flag set at construction.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.quamemex.boxsettings.R;

public final class RadioGroupBinding extends BaseBinding {

    public static final SparseIntArray viewIds;

    public long pendingFlags = -1L;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.main_content, 1);
        viewIds.put(R.id.main_tabs, 2);
        viewIds.put(R.id.tab_home, 3);
        viewIds.put(R.id.tab_settings, 4);
        viewIds.put(R.id.tab_help, 5);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            pendingFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true between construction (0x1) and the first executeBindings.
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

    public RadioGroupBinding(View view) {
        super(null, view, 0);

        // Six slots: the root at 0 plus the mapped ids at 1 to 5.
        Object[] views = mapBindings(view, 6, viewIds);

        // The root must be a ConstraintLayout, or this cast throws; its tag is cleared right
        // after.
        ConstraintLayout constraintLayout = (ConstraintLayout) views[0];

        constraintLayout.setTag(null);

        setRootTag(view);
        synchronized (this) {
            pendingFlags = 0x1L;
        }
        requestRebind();
    }

}
