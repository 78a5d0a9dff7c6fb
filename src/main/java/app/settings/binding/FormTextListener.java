/*
 * Pushes edits from an EditFormBinding's three inputs back into its SettingsViewModel. Each
 * listener gets a fixed field number, and onChange reads that input's text through
 * BindingAdapters.getTextString and stores it in the matching MutableLiveData. Nothing is written
 * while the view model or the LiveData is null.
 */
package app.settings.binding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import app.net.tls2.BindingAdapters;
import app.viewmodel.SettingsViewModel;

public final class FormTextListener implements InverseBindingListener {

    /**
     * Set once in the constructor; any value other than 0 and 1, such as 2, selects the year
     * input.
     */
    public final int field;
    public final EditFormBinding owner;

    public FormTextListener(EditFormBinding binding, int field) {

        this.field = field;
        this.owner = binding;
    }

    @Override
    public void onChange() {

        // 0 sends brandInput to carBrand, 1 sends modelInput to carModel, and any other
        // value sends yearInput to carYear.
        switch (field) {

            case 0: {

                EditFormBinding owner = this.owner;
                String text = BindingAdapters.getTextString(owner.brandInput);

                SettingsViewModel viewModel = owner.viewModel;

                if (viewModel != null) {
                    MutableLiveData carBrand = viewModel.carBrand;
                    if (carBrand != null) {
                        // MutableLiveData.setValue must run on the main thread, and it dispatches
                        // the new value to active observers before returning.
                        carBrand.setValue(text);
                    }
                }

                break;
            }

            case 1: {

                EditFormBinding owner = this.owner;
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

                // Reached for field 2 and for every other value outside 0 and 1.
                EditFormBinding owner = this.owner;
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
