package app.settings.binding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.u_2;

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
                    u_2 primaryLive = viewModel.primaryLive;
                    if (primaryLive != null) {
                        primaryLive.j(secretField);
                    }
                }

                break;
            }

            case 1: {

                EditFormBinding owner = this.owner;
                String secretField = BindingAdapters.getTextString(owner.emailInput);

                SettingsViewModel viewModel = owner.viewModel;

                if (viewModel != null) {
                    u_2 secondaryLive = viewModel.secondaryLive;
                    if (secondaryLive != null) {
                        secondaryLive.j(secretField);
                    }
                }

                break;
            }

            default: {

                EditFormBinding owner = this.owner;
                String secretField = BindingAdapters.getTextString(owner.phoneInput);

                SettingsViewModel viewModel = owner.viewModel;

                if (viewModel != null) {
                    u_2 idLive = viewModel.idLive;
                    if (idLive != null) {
                        idLive.j(secretField);
                    }
                }
            }
        }
    }
}
