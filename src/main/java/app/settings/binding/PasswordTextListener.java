/*
 * Copies text typed into a LoginFormBindingImpl's inputs into its view model. The binding builds
 * three of these with fields 0 to 2 and installs them as text watchers on its first bind, so
 * onChange runs on each edit. It reads the selected input through BindingAdapters.getTextString
 * and sets the matching LiveData. A null view model or LiveData drops the edit.
 */
package app.settings.binding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import app.net.tls2.BindingAdapters;
import app.viewmodel.SettingsViewModel;

public final class PasswordTextListener implements InverseBindingListener {

    public final int field;
    public final LoginFormBindingImpl owner;

    public PasswordTextListener(LoginFormBindingImpl binding, int field) {

        this.field = field;
        this.owner = binding;
    }

    @Override
    public void onChange() {

        // 0 writes brandInput to carBrand, 1 writes modelInput to carModel, and any other
        // value writes yearInput to carYear.
        switch (field) {

            case 0: {

                LoginFormBindingImpl owner = this.owner;
                String text = BindingAdapters.getTextString(owner.brandInput);

                SettingsViewModel viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData carBrand = viewModel.carBrand;
                    if (carBrand != null) {
                        // setValue must be called on the main thread; the new value reaches the
                        // binding's observer for slot 1, which sets bit 0x2 so brandInput is
                        // refreshed on the next bind.
                        carBrand.setValue(text);
                    }
                }

                break;
            }

            case 1: {

                LoginFormBindingImpl owner = this.owner;
                String text = BindingAdapters.getTextString(owner.modelInput);

                SettingsViewModel viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData carModel = viewModel.carModel;
                    if (carModel != null) {
                        carModel.setValue(text);
                    }
                }

                break;
            }

            default: {

                // Reached for field 2, the yearListener, and for any other value outside 0 and 1.
                LoginFormBindingImpl owner = this.owner;
                String text = BindingAdapters.getTextString(owner.yearInput);

                SettingsViewModel viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData carYear = viewModel.carYear;
                    if (carYear != null) {
                        carYear.setValue(text);
                    }
                }
            }
        }
    }
}
