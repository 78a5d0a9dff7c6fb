/*
 * Holds the left and right areas, NextPage row and divider of a split help layout. ProfileBinding
 * and ProfileAltBinding locate these views and pass them here in that order.
 */
package app.settings.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.quamemex.boxsettings.widget.NextPage;

public abstract class SplitPagerBinding extends ViewDataBinding {
    public final View divider;
    public final ConstraintLayout leftLayout;
    public final NextPage pager;
    public final ConstraintLayout rightLayout;

    public SplitPagerBinding(View view, ConstraintLayout constraintLayout_1, ConstraintLayout constraintLayout_2, NextPage nextPage_1, View view_3) {
        super(null, view, 0);
        this.leftLayout = constraintLayout_1;
        this.rightLayout = constraintLayout_2;
        this.pager = nextPage_1;
        this.divider = view_3;
    }
}
