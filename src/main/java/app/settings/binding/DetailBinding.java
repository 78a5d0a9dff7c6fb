/*
 * Maps an eight-slot view array for a layout with guides, an image, a text and a button, and
 * exposes only the slot-5 text as TitleBinding's titleView. Nothing is observed, so binding just
 * clears the pending flag.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.quamemex.boxsettings.R;

public final class DetailBinding extends TitleBinding {

    public static final SparseIntArray viewIds;

    /**
     * Starts at -1, with every bit set; the constructor replaces it with 0x1, and executeBindings
     * resets it to 0.
     */
    public long pendingFlags = -1L;

    static {
        viewIds = new SparseIntArray();

        viewIds.put(R.id.guide_left, 1);
        viewIds.put(R.id.guide_right, 2);
        viewIds.put(R.id.guide_bottom, 3);
        viewIds.put(R.id.wifi_off_image, 4);
        viewIds.put(R.id.wifi_off_text, 5);
        viewIds.put(R.id.btn_open_wifi, 6);
        viewIds.put(R.id.wifi_off_line, 7);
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

    public DetailBinding(View view) {
        // Eight slots: the root at 0 and the ids mapped to 1 through 7.
        this(view, mapBindings(view, 8, viewIds));
    }

    private DetailBinding(View view, Object[] views) {
        super(view, (TextView) views[5]);

        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        ConstraintLayout rootLayout = (ConstraintLayout) views[0];

        rootLayout.setTag(null);

        setRootTag(view);
        synchronized (this) {
            pendingFlags = 0x1L;
        }
        requestRebind();
    }
}
