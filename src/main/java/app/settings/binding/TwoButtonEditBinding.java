/*
 * Holds a caption, an edit field and two buttons for ButtonEditBinding, which finds them by id.
 * The constructor takes the two buttons first, then the field and the caption, and registers no
 * observed data.
 */
package app.settings.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TwoButtonEditBinding extends ViewDataBinding {
    public final TextView captionView;
    public final EditText inputField;
    public final Button firstButton;
    public final Button secondButton;

    public TwoButtonEditBinding(View view, Button button_1, Button button_2, EditText editText_1, TextView textView_1) {
        super(null, view, 0);
        this.firstButton = button_1;
        this.secondButton = button_2;
        this.inputField = editText_1;
        this.captionView = textView_1;
    }
}
