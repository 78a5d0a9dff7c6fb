/*
 * Maps a message layout into six slots and passes the action button and message text to
 * ActionBinding. Because it observes nothing, executeBindings only clears the pending flag set at
 * construction.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.quamemex.boxsettings.R;

public final class ListItemBinding extends ActionBinding {

    public static final SparseIntArray viewIds;

    public long pendingFlags = -1L;

    static {
        viewIds = new SparseIntArray();

        viewIds.put(R.id.message_box, 1);
        viewIds.put(R.id.caption_text, 2);
        viewIds.put(R.id.message_text, 3);
        viewIds.put(R.id.caption_hint, 4);
        viewIds.put(R.id.btn_action, 5);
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

    public ListItemBinding(View view) {
        // Six slots: the root at 0 and the mapped ids at 1 to 5.
        this(view, mapBindings(view, 6, viewIds));
    }

    private ListItemBinding(View view, Object[] views) {

        // actionButton is the btn_action view (slot 5) and messageView is message_text (slot 3);
        // the caption views in slots 2 and 4 are not kept in fields.
        super(view,
                (Button) views[5],
                (TextView) views[3]
        );

        ((ConstraintLayout) views[0]).setTag(null);

        setRootTag(view);
        synchronized (this) {
            // Set under the same lock that executeBindings and hasPendingBindings use, so every
            // thread sees the flag consistently.
            pendingFlags = 0x1L;
        }
        requestRebind();
    }
}
