/*
 * Data binding for the home page. The constructor maps the tagged views and marks a first pass.
 * The monitor setter and every LiveData change set bits in dirtyFlags and ask for a rebind.
 * executeBindings takes and clears those bits under the lock, then rewrites every text view from
 * the current LiveData values. The edit text also feeds back: a TextWatcher added on the first
 * pass fires editTextAttrChanged after each change. Every access to dirtyFlags is synchronized
 * because changes can be flagged from outside the rebind pass.
 */
package app.settings.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.LiveData;

import app.callback.DispatchHolder;
import app.home.MonitorViewModel;
import app.net.tls2.BindingAdapters;
import app.viewmodel.AppInfoViewModel;

/**
 * Binding of fragment_home (HomeFragment): the box's information from AppInfoViewModel in
 * binding_1..9, its load from MonitorViewModel in binding_10..13, and the text input binding_14
 * two-way to AppInfoViewModel.inputText.
 */
public final class HomeFragmentBinding extends BaseBinding {
    public final TextView uuidView;
    public final TextView hwVersionView;
    public final TextView mfdView;
    public final TextView wifiNameView;
    public final TextView boxNameView;
    public final TextView descriptionView;
    public final TextView productCodeView;
    public final TextView boxVersionView;
    public final TextView boxModelView;
    public final TextView wifiRxView;
    public final TextView cpuRateView;
    public final TextView memRateView;
    public final TextView cpuTempView;
    public final EditText editText;
    /** Copies the typed text into viewModel.inputText. */
    public final InverseBindingListener editTextAttrChanged = new DispatchHolder(14, this);
    public AppInfoViewModel viewModel;
    public MonitorViewModel monitorModel;
    // 1: an observed value, 8: view model (HomeFragment sets it inline), 16: monitor model,
    // 32: first pass
    public long dirtyFlags = -1L;

    public HomeFragmentBinding(View view) {
        // The base gets 14, which matches the field ids 0 to 13 that executeBindings registers.
        super(null, view, 14);
        // 15 slots: the root at 0 and the tagged views binding_1 to binding_14.
        Object[] views = mapBindings(view, 15, null);
        ((LinearLayout) views[0]).setTag(null);
        this.uuidView = (TextView) views[1];
        this.hwVersionView = (TextView) views[2];
        this.mfdView = (TextView) views[3];
        this.wifiNameView = (TextView) views[4];
        this.boxNameView = (TextView) views[5];
        this.descriptionView = (TextView) views[6];
        this.productCodeView = (TextView) views[7];
        this.boxVersionView = (TextView) views[8];
        this.boxModelView = (TextView) views[9];
        this.wifiRxView = (TextView) views[10];
        this.cpuRateView = (TextView) views[11];
        this.memRateView = (TextView) views[12];
        this.cpuTempView = (TextView) views[13];
        this.editText = (EditText) views[14];
        for (int i = 1; i < views.length; i++) {
            ((View) views[i]).setTag(null);
        }
        setRootTag(view);
        // Setting 32 under the lock makes the first executeBindings also attach the text watcher.
        synchronized (this) {
            this.dirtyFlags = 32L;
        }
        requestRebind();
    }

    public void setMonitorModel(MonitorViewModel monitorModel) {
        // The monitor model is read only in executeBindings. A new one therefore shows after the
        // requested rebind, when value() re-registers ids 10 to 13 against its LiveData.
        this.monitorModel = monitorModel;
        synchronized (this) {
            this.dirtyFlags |= 16L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            // The flags are read and zeroed in one step. A change flagged during the pass
            // therefore sets fresh bits and causes another pass instead of being lost.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Nothing has been flagged since the last pass, so nothing needs redrawing.
        if (dirty == 0L) {
            return;
        }
        // Every pass reads every value; registering a LiveData already observed does nothing.
        AppInfoViewModel info = this.viewModel;
        MonitorViewModel monitor = this.monitorModel;
        BindingAdapters.setText(uuidView, value(0, info != null ? info.uuidLive : null));
        BindingAdapters.setText(hwVersionView, value(1, info != null ? info.hwVersionLive : null));
        BindingAdapters.setText(mfdView, value(2, info != null ? info.mfdLive : null));
        BindingAdapters.setText(wifiNameView, value(3, info != null ? info.wifiNameLive : null));
        BindingAdapters.setText(boxNameView, value(4, info != null ? info.boxNameLive : null));
        BindingAdapters.setText(descriptionView, value(5, info != null ? info.descriptionLive : null));
        BindingAdapters.setText(productCodeView, value(6, info != null ? info.productCodeLive : null));
        BindingAdapters.setText(boxVersionView, value(7, info != null ? info.boxVersionLive : null));
        BindingAdapters.setText(boxModelView, value(8, info != null ? info.boxModelLive : null));
        BindingAdapters.setText(editText, value(9, info != null ? info.inputText : null));
        BindingAdapters.setText(wifiRxView, value(10, monitor != null ? monitor.wifiRx : null));
        BindingAdapters.setText(cpuRateView, value(11, monitor != null ? monitor.cpuRate : null));
        BindingAdapters.setText(memRateView, value(12, monitor != null ? monitor.memRate : null));
        BindingAdapters.setText(cpuTempView, value(13, monitor != null ? monitor.cpuTemp : null));
        if ((dirty & 32L) != 0L) {
            // Only the constructor sets bit 32, so the watcher is attached once.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This fires for every text change, including one made when the pass above
                    // writes inputText into the view.
                    editTextAttrChanged.onChange();
                }
            });
        }
    }

    /** Observes liveData as local field localFieldId and returns its value as text. */
    private String value(int localFieldId, LiveData liveData) {
        // A null LiveData is registered too, which drops any earlier observer under that id. A
        // null model and a null value both give null text.
        updateLiveDataRegistration(localFieldId, liveData);
        Object value = liveData != null ? liveData.getValue() : null;
        return value != null ? value.toString() : null;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        synchronized (this) {
            // Every LiveData change sets the same bit, whichever field changed, because each pass
            // rereads all values anyway. Returning true asks the base to schedule the rebind.
            this.dirtyFlags |= 1L;
        }
        return true;
    }
}
