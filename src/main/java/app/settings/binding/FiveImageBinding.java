/*
 * Holds five image views and two text views for subclasses such as ImageGridBinding, which find
 * the views and pass them here.
 */
package app.settings.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FiveImageBinding extends ViewDataBinding {
    public final ImageView imageFive;
    public final ImageView imageFour;
    public final ImageView imageOne;
    public final ImageView imageThree;
    public final ImageView imageTwo;
    public final TextView subtitleView;
    public final TextView titleView;

    public FiveImageBinding(View view, ImageView imageView_1, ImageView imageView_2, ImageView imageView_3, ImageView imageView_4, ImageView imageView_5, TextView textView_1, TextView textView_2) {
        // Passes zero observed-field slots, so subclasses of this base observe no data.
        super(null, view, 0);
        this.imageOne = imageView_1;
        this.imageTwo = imageView_2;
        this.imageThree = imageView_3;
        this.imageFour = imageView_4;
        this.imageFive = imageView_5;
        // The sixth argument goes to titleView and the seventh to subtitleView.
        this.titleView = textView_1;
        this.subtitleView = textView_2;
    }
}
