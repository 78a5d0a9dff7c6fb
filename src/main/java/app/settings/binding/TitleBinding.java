/*
 * Base binding exposing a single title text view; DetailBinding fills it with its slot-5 text and
 * observes nothing.
 */
package app.settings.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding extends ViewDataBinding {

    public final TextView titleView;

    public TitleBinding(View view, TextView titleView) {
        super(null, view, 0);

        this.titleView = titleView;
    }
}
