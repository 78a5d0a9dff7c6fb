/*
 * Binds a car-details form to a SettingsViewModel: three text inputs show the model's carBrand,
 * carModel and carYear LiveData, and each input gets a FormTextListener. setViewModel and the
 * LiveData observers only set bits in dirtyFlags and request a rebind. executeBindings then takes
 * and clears those bits, rereads only the holders whose bits are set, re-registers their observers
 * and writes their texts. The local ids 0, 1 and 2 used for registration must stay paired with the
 * cases in onFieldChange and the bits those cases set, or a change would update the wrong input or
 * none.
 */
package app.settings.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import cn.quamemex.boxsettings.R;

import app.net.tls2.BindingAdapters;
import app.viewmodel.SettingsViewModel;

public final class EditFormBinding extends LoginFormBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * The three inputs come from slots 1 to 3, which viewIds does not cover, unlike the views
     * looked up by id.
     */
    public final AppCompatEditText modelInput;
    public final AppCompatEditText brandInput;
    public final AppCompatEditText yearInput;
    /**
     * Listener ids 0, 1 and 2 go to brandInput, modelInput and yearInput in that order. They are
     * attached only on a full rebind.
     */
    public final FormTextListener brandListener = new FormTextListener(this, 0);
    public final FormTextListener modelListener = new FormTextListener(this, 1);
    public final FormTextListener yearListener = new FormTextListener(this, 2);
    // 1: brand value, 2: model value, 4: year value, 8: view model, 16: full rebind
    public long dirtyFlags = -1L;

    static {
        viewIds.put(R.id.caption_text, 4);
        viewIds.put(R.id.car_info_row, 5);
        viewIds.put(R.id.feedback_text, 6);
        viewIds.put(R.id.image_row, 7);
        viewIds.put(R.id.button_bar, 8);
        viewIds.put(R.id.btn_cancel, 9);
        viewIds.put(R.id.btn_ok, 10);
    }

    public EditFormBinding(View _rootView) {
        // Eleven slots are needed: the root at 0, the three inputs at 1 to 3 and the seven mapped
        // ids at 4 to 10.
        this(_rootView, ViewDataBinding.mapBindings(_rootView, 11, viewIds));
    }

    private EditFormBinding(View _rootView, Object[] _bindings) {
        super(_rootView, (Button) _bindings[9], (Button) _bindings[10], (AppCompatEditText) _bindings[6], (LinearLayout) _bindings[7]);
        LinearLayout linearLayout = (LinearLayout) _bindings[5];
        ConstraintLayout constraintLayout = (ConstraintLayout) _bindings[8];
        TextView textView = (TextView) _bindings[4];
        ((ConstraintLayout) _bindings[0]).setTag((Object) null);
        this.brandInput = (AppCompatEditText) _bindings[1];
        brandInput.setTag((Object) null);
        this.modelInput = (AppCompatEditText) _bindings[2];
        modelInput.setTag((Object) null);
        this.yearInput = (AppCompatEditText) _bindings[3];
        yearInput.setTag((Object) null);
        setRootTag(_rootView);
        synchronized(this) {
            // 16 is the full-rebind bit, so the first pass reads all three holders and also
            // attaches the text listeners.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        String modelText;
        String brandText;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a change that arrives while
            // this method runs sets fresh bits and gets its own pass instead of being lost.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        SettingsViewModel settingsViewModel = this.viewModel;
        String yearText = null;
        // When no bit is set, brandText and modelText are set to null and yearText stays null, and
        // none of the guarded writes below run.
        if ((dirty & 31L) != 0L) {
            // 25 = 16 | 8 | 1, so brand is reread on its own change, on a new view model or on a
            // full rebind. In the same way 26 uses bit 2 and 28 uses bit 4.
            if ((dirty & 25L) != 0L) {
                // Example: carModel changes and onCarModelChanged sets bit 2, so dirty is 2. Then
                // 2 & 25 and 2 & 28 are 0, so brandText and yearText stay null and are not
                // written, while 2 & 26 is 2, so the model holder is reread and written to
                // modelInput.
                MutableLiveData liveData = null;
                if (settingsViewModel != null) {
                    liveData = settingsViewModel.carBrand;
                }

                // Local id 0 must match case 0 in onFieldChange, which sets bit 1. A null view model
                // registers null and yields null text.
                updateLiveDataRegistration(0, (MutableLiveData) liveData);
                // The value is cast to String, so a holder that contains anything else makes this
                // throw ClassCastException.
                brandText = liveData != null ? (String) liveData.getValue() : null;
            } else {
                brandText = null;
            }

            if ((dirty & 26L) != 0L) {
                MutableLiveData liveData = null;
                if (settingsViewModel != null) {
                    liveData = settingsViewModel.carModel;
                }

                // Local id 1 pairs with case 1 in onFieldChange (bit 2).
                updateLiveDataRegistration(1, (MutableLiveData) liveData);
                modelText = liveData != null ? (String) liveData.getValue() : null;
            } else {
                modelText = null;
            }

            if ((dirty & 28L) != 0L) {
                MutableLiveData liveData = null;
                if (settingsViewModel != null) {
                    liveData = settingsViewModel.carYear;
                }

                // Local id 2 pairs with case 2 in onFieldChange (bit 4).
                updateLiveDataRegistration(2, (MutableLiveData) liveData);
                if (liveData != null) {
                    yearText = (String) liveData.getValue();
                }
            }
        } else {
            modelText = null;
            brandText = null;
        }

        // Each input shows the holder its listener writes to: brand text in brandInput, model
        // text in modelInput and year text in yearInput.
        if ((dirty & 26L) != 0L) {
            // The write uses the same mask as the read, so a null modelText from a holder that was
            // not reread never overwrites the input.
            BindingAdapters.setText(this.modelInput, modelText);
        }

        if ((dirty & 16L) != 0L) {
            // Runs only when bit 16 is set, which the shown code does only in the constructor, so
            // the listeners are attached on the first pass and not on later data changes.
            BindingAdapters.setTextWatcher(this.brandInput, this.brandListener);
            BindingAdapters.setTextWatcher(this.modelInput, this.modelListener);
            BindingAdapters.setTextWatcher(this.yearInput, this.yearListener);
        }

        if ((dirty & 28L) != 0L) {
            BindingAdapters.setText(this.yearInput, yearText);
        }

        if ((dirty & 25L) != 0L) {
            BindingAdapters.setText(this.brandInput, brandText);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // changed starts as true and is cleared only for a nonzero fieldId, the same rule the two
        // helpers below follow.
        boolean changed = true;
        switch (localFieldId) {
            default:
                // An unknown local id reports no change, so no rebind follows.
                return false;
            case 2:
                MutableLiveData carYearData = (MutableLiveData) object;

                // LiveData observers report fieldId 0, so any other id is ignored here.
                if (fieldId != 0) {
                    changed = false;
                } else {
                    synchronized(this) {
                        this.dirtyFlags |= 4L;
                    }
                }

                return changed;
            case 1:
                MutableLiveData carModelData = (MutableLiveData) object;

                return onCarModelChanged(fieldId);
            case 0:
                MutableLiveData carBrandData = (MutableLiveData) object;

                return onCarBrandChanged(fieldId);
        }
    }

    @Override
    public final void setViewModel(SettingsViewModel settingsViewModel) {
        // Bit 8 is in masks 25, 26 and 28, so the next pass rereads all three holders from the new
        // model and re-registers each local id, replacing the observers on the previous model's
        // LiveData.
        this.viewModel = settingsViewModel;
        synchronized(this) {
            this.dirtyFlags |= 8L;
        }

        notifyPropertyChanged(1);
        requestRebind();
    }

    /**
     * Marks model dirty only for fieldId 0.
     */
    public final boolean onCarModelChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 2L;
                // Returning true lets the library schedule a rebind, and that rebind picks up bit
                // 2.
                return true;
            }
        }
        return false;
    }

    /**
     * Does for the brand holder under local id 0 what onCarModelChanged does for the model holder,
     * but sets bit 1.
     */
    public final boolean onCarBrandChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }
}
