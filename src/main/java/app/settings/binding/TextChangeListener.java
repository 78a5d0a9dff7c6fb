/*
 * Carries edits from six inputs of a SettingsBinding into a SettingsViewModel2. The binding holds
 * one instance per input, each with its own field number. When the data binding framework reports
 * a text change, onChange reads that input with EditTextX.getTextString and calls setValue on the
 * matching LiveData. Edits are dropped while the owner has no view model or the LiveData is null.
 */
package app.settings.binding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import cn.quamemex.boxsettings.widget.EditTextX;

import app.viewmodel.SettingsViewModel2;

/**
 * Writes an edited text back into the view model. field selects both the input read and the
 * MutableLiveData it goes to.
 */
public final class TextChangeListener implements InverseBindingListener {

    /**
     * Fixed per instance; 5 and any value outside 0 to 4, including negative numbers, select
     * echoDelay.
     */
    public final int field;
    public final SettingsBinding owner;

    public TextChangeListener(SettingsBinding binding, int field) {

        this.field = field;
        this.owner = binding;
    }

    @Override
    public void onChange() {

        // Each input goes to the value of the same name: 0 fps, 1 bitRate, 2 screenDpi, 3 mediaDelay,
        // 4 startDelay. Any other value uses echoDelay.
        switch (field) {

            case 0: {

                SettingsBinding owner = this.owner;
                String text = EditTextX.getTextString(owner.fpsInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                // The view model is read on every call, so a listener built before the view model
                // is assigned starts writing once it is set.
                if (viewModel != null) {
                    MutableLiveData fps = viewModel.fps;
                    if (fps != null) {
                        // MutableLiveData.setValue must be called on the main thread, and it
                        // notifies active observers before returning.
                        fps.setValue(text);
                    }
                }

                break;
            }
            case 1: {

                SettingsBinding owner = this.owner;
                String text = EditTextX.getTextString(owner.bitRateInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData bitRate = viewModel.bitRate;
                    if (bitRate != null) {
                        // A null bitRate LiveData skips the write without error, and the input
                        // keeps its text.
                        bitRate.setValue(text);
                    }
                }

                break;
            }
            case 2: {

                SettingsBinding owner = this.owner;
                String text = EditTextX.getTextString(owner.screenDpiInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData screenDpi = viewModel.screenDpi;
                    if (screenDpi != null) {
                        screenDpi.setValue(text);
                    }
                }

                break;
            }
            case 3: {

                SettingsBinding owner = this.owner;
                String text = EditTextX.getTextString(owner.mediaDelayInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData mediaDelay = viewModel.mediaDelay;
                    if (mediaDelay != null) {
                        // Example: field 3 reads mediaDelayInput and stores its text, say "200",
                        // as a String in mediaDelay; the text is not parsed here.
                        mediaDelay.setValue(text);
                    }
                }

                break;
            }
            case 4: {

                SettingsBinding owner = this.owner;
                String text = EditTextX.getTextString(owner.startDelayInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData startDelay = viewModel.startDelay;
                    if (startDelay != null) {
                        startDelay.setValue(text);
                    }
                }

                break;
            }
            default: {

                SettingsBinding owner = this.owner;
                // Reached for field 5 and for every other number outside 0 to 4.
                String text = EditTextX.getTextString(owner.echoDelayInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData echoDelay = viewModel.echoDelay;
                    if (echoDelay != null) {
                        echoDelay.setValue(text);
                    }
                }
            }
        }
    }
}
