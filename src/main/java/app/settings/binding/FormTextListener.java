package app.settings.binding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import app.net.tls2.BindingAdapters;
import app.viewmodel.SettingsViewModel;

public final class FormTextListener implements InverseBindingListener {

    public final int field;
    public final EditFormBinding owner;

    public FormTextListener(EditFormBinding binding, int field) {

        this.field = field;
        this.owner = binding;
    }

    @Override
    public void onChange() {

        // 0 sends nameInput to primaryLive, 1 sends emailInput to secondaryLive, and any other
        // value sends phoneInput to idLive.
        switch (field) {

            case 0: {

                EditFormBinding owner = this.owner;
                String secretField = BindingAdapters.getTextString(owner.nameInput);

                SettingsViewModel viewModel = owner.viewModel;

                // Without a view model or holder the typed text is not stored.
                if (viewModel != null) {
                    MutableLiveData primaryLive = viewModel.primaryLive;
                    if (primaryLive != null) {
                        primaryLive.setValue(secretField);
                    }
                }

                break;
            }

            case 1: {

                EditFormBinding owner = this.owner;
                String secretField = BindingAdapters.getTextString(owner.emailInput);

                SettingsViewModel viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData secondaryLive = viewModel.secondaryLive;
                    if (secondaryLive != null) {
                        secondaryLive.setValue(secretField);
                    }
                }

                break;
            }

            default: {

                EditFormBinding owner = this.owner;
                String secretField = BindingAdapters.getTextString(owner.phoneInput);

                SettingsViewModel viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData idLive = viewModel.idLive;
                    if (idLive != null) {
                        idLive.setValue(secretField);
                    }
                }
            }
        }
    }
}
