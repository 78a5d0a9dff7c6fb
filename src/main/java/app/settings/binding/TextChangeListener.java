package app.settings.binding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import cn.quamemex.boxsettings.widget.EditTextX;

import app.viewmodel.SettingsViewModel2;

/**
 * Writes an edited text back into the view model. field selects both the input read and the u_2
 * holder it goes to.
 */
public final class TextChangeListener implements InverseBindingListener {

    public final int field;
    public final SettingsBinding owner;

    public TextChangeListener(SettingsBinding binding, int field) {

        this.field = field;
        this.owner = binding;
    }

    @Override
    public void onChange() {

        // Pairs are: 0 ssidInput to fps, 1 passwordInput to bitRate, 2 hostInput to
        // screenDpi, 3 portInput to mediaDelay, 4 gatewayInput to startDelay. Any other value uses
        // dnsInput and echoDelay.
        switch (field) {

            case 0: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.ssidInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                // With no view model, or a null holder, the edit is dropped and nothing is stored
                // for later.
                if (viewModel != null) {
                    MutableLiveData fps = viewModel.fps;
                    if (fps != null) {
                        fps.setValue(secretField);
                    }
                }

                break;
            }
            case 1: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.passwordInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData bitRate = viewModel.bitRate;
                    if (bitRate != null) {
                        bitRate.setValue(secretField);
                    }
                }

                break;
            }
            case 2: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.hostInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData screenDpi = viewModel.screenDpi;
                    if (screenDpi != null) {
                        screenDpi.setValue(secretField);
                    }
                }

                break;
            }
            case 3: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.portInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData mediaDelay = viewModel.mediaDelay;
                    if (mediaDelay != null) {
                        mediaDelay.setValue(secretField);
                    }
                }

                break;
            }
            case 4: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.gatewayInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData startDelay = viewModel.startDelay;
                    if (startDelay != null) {
                        startDelay.setValue(secretField);
                    }
                }

                break;
            }
            default: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.dnsInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData echoDelay = viewModel.echoDelay;
                    if (echoDelay != null) {
                        echoDelay.setValue(secretField);
                    }
                }
            }
        }
    }
}
