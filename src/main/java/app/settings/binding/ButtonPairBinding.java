/*
 * Holds the two buttons, icon and two text views of a card layout for subclasses such as
 * ActionCardBinding, which find the views and pass them in.
 */
package app.settings.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonPairBinding extends ViewDataBinding {
    public final AppCompatButton primaryButton;
    public final AppCompatButton secondaryButton;
    public final ImageView iconView;
    public final TextView subtitleView;
    public final TextView titleView;

    public ButtonPairBinding(View view, AppCompatButton appCompatButton_1, AppCompatButton appCompatButton_2, ImageView imageView_1, TextView textView_1, TextView textView_2) {
        // Passes a null binding component and zero observed-field slots, so this base registers no
        // observers.
        super(null, view, 0);
        this.primaryButton = appCompatButton_1;
        this.secondaryButton = appCompatButton_2;
        this.iconView = imageView_1;
        // textView_1 goes to titleView and textView_2 to subtitleView, so subclasses must pass the
        // two texts in that order.
        this.titleView = textView_1;
        this.subtitleView = textView_2;
    }
}
