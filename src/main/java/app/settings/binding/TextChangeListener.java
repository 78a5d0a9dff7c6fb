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

        // Pairs are: 0 ssidInput to refreshRate, 1 passwordInput to orientation, 2 hostInput to
        // ringerMode, 3 portInput to fontScale, 4 gatewayInput to volume. Any other value uses
        // dnsInput and timeout.
        switch (field) {

            case 0: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.ssidInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                // With no view model, or a null holder, the edit is dropped and nothing is stored
                // for later.
                if (viewModel != null) {
                    MutableLiveData refreshRate = viewModel.refreshRate;
                    if (refreshRate != null) {
                        refreshRate.setValue(secretField);
                    }
                }

                break;
            }
            case 1: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.passwordInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData orientation = viewModel.orientation;
                    if (orientation != null) {
                        orientation.setValue(secretField);
                    }
                }

                break;
            }
            case 2: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.hostInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData ringerMode = viewModel.ringerMode;
                    if (ringerMode != null) {
                        ringerMode.setValue(secretField);
                    }
                }

                break;
            }
            case 3: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.portInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData fontScale = viewModel.fontScale;
                    if (fontScale != null) {
                        fontScale.setValue(secretField);
                    }
                }

                break;
            }
            case 4: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.gatewayInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData volume = viewModel.volume;
                    if (volume != null) {
                        volume.setValue(secretField);
                    }
                }

                break;
            }
            default: {

                SettingsBinding owner = this.owner;
                String secretField = EditTextX.getTextString(owner.dnsInput);

                SettingsViewModel2 viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData timeout = viewModel.timeout;
                    if (timeout != null) {
                        timeout.setValue(secretField);
                    }
                }
            }
        }
    }
}
