/*
 * Base binding holding two buttons, a divider and two text views, which a subclass resolves from
 * the inflated layout and passes in.
 */
package app.settings.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonsBinding extends ViewDataBinding {

    public final Button primaryButton;
    public final Button secondaryButton;
    public final View divider;
    public final TextView titleView;
    public final TextView subtitleView;

    public ButtonsBinding(
            View view,
            Button primaryButton,
            Button secondaryButton,
            View divider,
            TextView titleView,
            TextView subtitleView
    ) {

        // Passes 0 as the local field count, so no LiveData or observable can be registered for
        // this layout.
        super(null, view, 0);

        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.divider = divider;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
