/*
 * Holds a list layout's container and its RecyclerView for subclasses such as RecyclerListBinding.
 * The constructor passes zero observed-field slots to ViewDataBinding.
 */
package app.settings.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding extends ViewDataBinding {
    public final RecyclerView listView;
    public final ConstraintLayout rootLayout;

    public ListBinding(View view, ConstraintLayout constraintLayout_1, RecyclerView recyclerView_1) {
        super(null, view, 0);
        this.rootLayout = constraintLayout_1;
        this.listView = recyclerView_1;
    }
}
