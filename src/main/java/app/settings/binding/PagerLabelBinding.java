/*
 * Holds an icon, a NextPage row and a label for page layouts such as AvatarPagerBinding's, which
 * locate the views and pass them in this constructor's order.
 */
package app.settings.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.quamemex.boxsettings.widget.NextPage;

public abstract class PagerLabelBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView labelView;
    public final NextPage pager;

    public PagerLabelBinding(View view, ImageView imageView_1, NextPage nextPage_1, TextView textView_1) {
        super(null, view, 0);
        this.iconView = imageView_1;
        this.pager = nextPage_1;
        this.labelView = textView_1;
    }
}
