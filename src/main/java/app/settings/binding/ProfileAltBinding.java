/*
 * Binds a help layout made of left and right areas, a divider and a NextPage row, and passes these
 * to SplitPagerBinding. Its root is a LinearLayout rather than a ConstraintLayout. The constructor
 * sets dirtyFlags to 2, which, like any nonzero value, only marks the first pass as pending. That
 * pass clears the flags, since nothing is bound.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.quamemex.boxsettings.R;

import cn.quamemex.boxsettings.widget.NextPage;

public final class ProfileAltBinding extends SplitPagerBinding {
    /**
     * Six ids in slots 1 to 6 plus the root in slot 0 give the 7 slots passed to mapBindings.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIds.put(R.id.help_divider, 1);
        viewIds.put(R.id.help_page, 2);
        viewIds.put(R.id.help_right, 3);
        viewIds.put(R.id.help_right_text, 4);
        viewIds.put(R.id.help_left, 5);
        viewIds.put(R.id.help_left_text, 6);
    }

    public ProfileAltBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 7, viewIds));
    }

    private ProfileAltBinding(View root, Object[] bindings) {
        // Slot 5 (help_left) becomes leftLayout, slot 3 (help_right) becomes rightLayout, slot 2
        // becomes the pager and slot 1 becomes the divider.
        super(root, (ConstraintLayout) bindings[5], (ConstraintLayout) bindings[3], (NextPage) bindings[2], (View) bindings[1]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        synchronized(this) {
            this.dirtyFlags = 2L;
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
