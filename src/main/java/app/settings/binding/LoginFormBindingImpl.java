/*
 * Binds three text inputs two-way to the view model's carBrand, carModel and carYear LiveData.
 * setViewModel, or a LiveData change reported through onFieldChange, sets a bit in pendingFlags
 * and leads to a rebind. executeBindings then snapshots and clears the bits, re-registers
 * observers only for the affected LiveData and writes their values into the inputs. Typing flows
 * back through the three PasswordTextListener instances that the first bind attaches as text
 * watchers: an edit updates the LiveData, whose observer sets that field's bit for the next pass.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import cn.quamemex.boxsettings.R;

import app.net.tls2.BindingAdapters;
import app.viewmodel.SettingsViewModel;

public final class LoginFormBindingImpl extends LoginFormBinding {

    /**
     * Field numbers 0, 1 and 2 tie these listeners to brandInput, modelInput and yearInput
     * respectively.
     */
    public final PasswordTextListener brandListener = new PasswordTextListener(this, 0);
    public final PasswordTextListener modelListener = new PasswordTextListener(this, 1);
    public final PasswordTextListener yearListener = new PasswordTextListener(this, 2);

    public static final SparseIntArray viewIds;

    /**
     * Bits: 0x1 carYear, 0x2 carBrand, 0x4 carModel, 0x8 view model, 0x10 initial bind. The
     * constructor replaces -1 with 0x10.
     */
    public long pendingFlags = -1L;
    public final AppCompatEditText brandInput, modelInput, yearInput;

    static {
        viewIds = new SparseIntArray();

        // Slots 1 to 3 have no entry here; they hold the three inputs, which mapBindings places
        // from the layout's binding tags rather than by id.
        viewIds.put(R.id.caption_text, 4);
        viewIds.put(R.id.car_info_row, 5);
        viewIds.put(R.id.feedback_text, 6);
        viewIds.put(R.id.image_row, 7);
        viewIds.put(R.id.button_bar, 8);
        viewIds.put(R.id.btn_cancel, 9);
        viewIds.put(R.id.btn_ok, 10);
    }

    @Override
    public boolean onFieldChange(int index, int field, Object object) {

        boolean onState = false;

        // index is the registration slot used in executeBindings: 0 carYear, 1 carBrand, 2
        // carModel. Each sets its own bit only when field is 0.
        switch (index) {

            case 0: {

                MutableLiveData liveData = (MutableLiveData) object;
                return onCarYearChanged(field);
            }
            case 1: {

                MutableLiveData liveData = (MutableLiveData) object;
                return onCarBrandChanged(field);
            }

            case 2: {

                MutableLiveData liveData = (MutableLiveData) object;

                // Example: a new carModel value arrives as index 2 with field 0, sets 0x4 and
                // returns true, so only modelInput is refreshed on the next bind.
                if (field == 0) {
                    onState = true;
                    synchronized (this) {
                        pendingFlags |= 0x4L;
                    }
                }

                return onState;
            }
        }
        return onState;
    }

    /**
     * Handles slot 1, which is carBrand. Its bit 0x2 refreshes brandInput.
     */
    public boolean onCarBrandChanged(int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                pendingFlags |= 0x2L;
            }
            return true;
        }

        return false;
    }

    /**
     * Handles slot 0, which is carYear. Its bit 0x1 refreshes yearInput.
     */
    public boolean onCarYearChanged(int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                pendingFlags |= 0x1L;
            }
            return true;
        }

        return false;
    }

    public LoginFormBindingImpl(View view) {
        // Eleven slots: the root at 0, the inputs at 1 to 3 and the mapped ids at 4 to 10.
        this(view, mapBindings(view, 11, viewIds));
    }

    private LoginFormBindingImpl(View view, Object[] views) {
        // Slot 9 (btn_cancel) becomes primaryButton, slot 10 (btn_ok) becomes secondaryButton,
        // slot 6 becomes feedbackInput and slot 7 becomes buttonRow.
        super(view,
                (Button) views[9],
                (Button) views[10],
                (AppCompatEditText) views[6],
                (LinearLayout) views[7]
        );

        ((ConstraintLayout) views[0]).setTag(null);

        this.brandInput = (AppCompatEditText) views[1];
        this.brandInput.setTag(null);
        this.modelInput = (AppCompatEditText) views[2];
        this.modelInput.setTag(null);
        this.yearInput = (AppCompatEditText) views[3];
        this.yearInput.setTag(null);

        setRootTag(view);
        synchronized (this) {
            // 0x10 on its own marks the initial bind, which selects every block in executeBindings
            // and attaches the text watchers.
            pendingFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {

        long flags;
        // Reading and clearing under the lock means a change that arrives mid-bind sets its bit
        // for the next pass instead of being lost.
        synchronized (this) {
            flags = pendingFlags;
            pendingFlags = 0L;
        }

        String brandText = null;
        String modelText = null;
        String yearText = null;

        SettingsViewModel viewModel = this.viewModel;

        // Example: flags 0x4, a carModel change, skips the year and brand blocks, re-reads only
        // carModel and updates only modelInput.
        if ((0x1fL & flags) != 0) {

            // 0x19 = 0x10 | 0x08 | 0x01: initial bind, a new view model, or a carYear change.
            if ((flags & 0x19L) != 0) {

                MutableLiveData carYear = null;

                if (viewModel != null) {
                    carYear = viewModel.carYear;
                }

                // Runs even when carYear is null, so slot 0 always follows the current view model.
                updateLiveDataRegistration(0, carYear);

                if (carYear != null) {
                    yearText = (String) carYear.getValue();
                }
            }

            // 0x1a = 0x10 | 0x08 | 0x02, for carBrand.
            if ((flags & 0x1aL) != 0) {

                MutableLiveData carBrand = null;

                if (viewModel != null) {
                    carBrand = viewModel.carBrand;
                }

                // Passing null drops whatever slot 1 observed, for example after a view model
                // whose carBrand is null has been set.
                updateLiveDataRegistration(1, carBrand);

                if (carBrand != null) {
                    brandText = (String) carBrand.getValue();
                }
            }

            // 0x1c = 0x10 | 0x08 | 0x04, for carModel.
            if ((flags & 0x1cL) != 0) {

                MutableLiveData carModel = null;

                if (viewModel != null) {
                    carModel = viewModel.carModel;
                }

                updateLiveDataRegistration(2, carModel);

                if (carModel != null) {
                    modelText = (String) carModel.getValue();
                }
            }}

        // brandInput shows carBrand's text. That is the same holder its listener writes to.
        if ((0x1aL & flags) != 0) {
            BindingAdapters.setText(this.brandInput, brandText);
        }
        if ((0x10L & flags) != 0) {
            // Attached only when 0x10 is set, which happens only in the constructor, so the
            // watchers are installed once per binding.
            BindingAdapters.setTextWatcher(this.brandInput, brandListener);
            BindingAdapters.setTextWatcher(this.modelInput, modelListener);
            BindingAdapters.setTextWatcher(this.yearInput, yearListener);
        }
        if ((0x1cL & flags) != 0) {
            BindingAdapters.setText(this.modelInput, modelText);
        }
        // yearText stays null when the view model or carYear is null, and the year input then
        // receives null.
        if ((flags & 0x19L) != 0) {
            BindingAdapters.setText(this.yearInput, yearText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0L;
        }
    }

    @Override
    public void setViewModel(SettingsViewModel viewModel) {
        // Assigned before the bit is set, so the rebind reads the new model; bit 0x8 makes
        // executeBindings re-register all three LiveData slots.
        this.viewModel = viewModel;
        synchronized (this) {
            pendingFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }
}
