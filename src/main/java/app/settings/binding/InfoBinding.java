/*
 * Binds a small layout with a top guide and a car-logo title and text, exposing no typed views. It
 * observes nothing, so each bind only clears pendingFlags.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.quamemex.boxsettings.R;

public final class InfoBinding extends BaseBinding {

    public static final SparseIntArray viewIds;

    public long pendingFlags = -1L;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.guide_top, 1);
        viewIds.put(R.id.car_logo_title, 2);
        viewIds.put(R.id.car_logo_text, 3);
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

    public InfoBinding(View view) {
        super(null, view, 0);

        // Four slots: the root at 0 plus the three mapped ids at 1 to 3.
        Object[] views = mapBindings(view, 4, viewIds);

        ConstraintLayout rootLayout = (ConstraintLayout) views[0];

        rootLayout.setTag(null);

        setRootTag(view);
        // Sets one pending bit so the scheduled rebind has work to report; executeBindings resets
        // it to 0.
        synchronized (this) {
            pendingFlags = 0x1L;
        }
        requestRebind();
    }

}
