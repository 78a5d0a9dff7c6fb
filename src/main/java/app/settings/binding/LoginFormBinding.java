/*
 * Base for the car-info form binding. It holds the two buttons, a feedback input, the button row
 * and the view model that setViewModel assigns and the subclass binds against.
 */
package app.settings.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.SettingsViewModel;

public abstract class LoginFormBinding extends ViewDataBinding {

    public final Button primaryButton;
    public final Button secondaryButton;
    public final AppCompatEditText feedbackInput;
    public final LinearLayout buttonRow;
    public SettingsViewModel viewModel;

    public LoginFormBinding(View view, Button primaryButton, Button secondaryButton, AppCompatEditText feedbackInput, LinearLayout buttonRow) {
        // Three local field slots, one each for the carYear, carBrand and carModel LiveData that
        // the subclass registers as slots 0, 1 and 2.
        super(null, view, 3);

        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.feedbackInput = feedbackInput;
        this.buttonRow = buttonRow;
    }

    public abstract void setViewModel(SettingsViewModel viewModel);
}
