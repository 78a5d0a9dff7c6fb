/*
 * Binds the about-page layout, finding its header, back icon, guidelines, logo, name text, version
 * text and next-page row by id. The back icon, next-page row and version text go to
 * PagerLabelBinding. The constructor clears the root's tag, links this binding to the root view
 * and requests a first pass. executeBindings only clears the dirty flag, because nothing in the
 * layout is observed.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import cn.quamemex.boxsettings.R;

import cn.quamemex.boxsettings.widget.NextPage;
import cn.quamemex.boxsettings.widget.RoundImageView;

public final class AvatarPagerBinding extends PagerLabelBinding {
    /**
     * The eight ids fill slots 1 to 8, and slot 0 holds the root ConstraintLayout, which is why
     * mapBindings is asked for 9 slots.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIds.put(R.id.about_header, 1);
        viewIds.put(R.id.about_back, 2);
        viewIds.put(R.id.about_guide_start, 3);
        viewIds.put(R.id.about_guide_end, 4);
        viewIds.put(R.id.app_logo, 5);
        viewIds.put(R.id.app_name_text, 6);
        viewIds.put(R.id.version_text, 7);
        viewIds.put(R.id.update_page, 8);
    }

    public AvatarPagerBinding(View _rootView) {
        this(_rootView, ViewDataBinding.mapBindings(_rootView, 9, viewIds));
    }

    private AvatarPagerBinding(View _rootView, Object[] _bindings) {
        // Slot 2 (about_back) becomes iconView, slot 8 (update_page) becomes the pager and slot 7
        // (version_text) becomes labelView. Each cast throws ClassCastException if the layout
        // holds a view of another type at that id.
        super(_rootView, (ImageView) _bindings[2], (NextPage) _bindings[8], (TextView) _bindings[7]);
        Guideline guideStart = (Guideline) _bindings[3];
        Guideline guideEnd = (Guideline) _bindings[4];
        RoundImageView appLogo = (RoundImageView) _bindings[5];
        ConstraintLayout header = (ConstraintLayout) _bindings[1];
        TextView appNameText = (TextView) _bindings[6];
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
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }
}
