/*
 * Base binding for a layout with one button and one text view, both handed in by a subclass such
 * as ListItemBinding after it has looked up the views.
 */
package app.settings.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActionBinding extends ViewDataBinding {

    public final Button actionButton;
    public final TextView messageView;

    public ActionBinding(View view, Button actButton, TextView textView) {
        super(null, view, 0);

        this.actionButton = actButton;
        this.messageView = textView;
    }
}
