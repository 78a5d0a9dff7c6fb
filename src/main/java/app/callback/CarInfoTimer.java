/*
 * Runs as a countdown timer whose behaviour is fixed by the constructor used. Mode 0 calls the
 * DebounceTask stored in task when the time runs out, and does nothing if none is set. Mode 1
 * waits six seconds. It then sends the car brand, model and year from a SettingsViewModel to the
 * box as a "carInfo" command. It does this only when all three fields are filled in and at least
 * one differs from the box's stored values. Ticks are ignored in both modes.
 */
package app.callback;

import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.box.BoxManager;
import app.box.BoxSdkCallback;
import app.viewmodel.SettingsViewModel;

import java.util.HashMap;
import java.util.Objects;

public final class CarInfoTimer extends CountDownTimer {
    /**
     * Set to 0 by the millisecond constructor and 1 by the view model constructor; onFinish treats
     * any value other than 0 as the car info case.
     */
    public final int mode;
    /**
     * In mode 0 the caller assigns this, and it must be a DebounceTask or null; in mode 1 it holds
     * the SettingsViewModel and is cast without a null check.
     */
    public Object task;

    public CarInfoTimer(long millisInFuture) {
        super(millisInFuture, 1000L);
        this.mode = 0;
    }

    @Override
    public final void onFinish() {
        switch (this.mode) {
            case 0:
                DebounceTask callback = (DebounceTask) this.task;
                if (callback != null) {
                    callback.onTimerFinished();
                    return;
                }
                return;
            default:
                SettingsViewModel vm = (SettingsViewModel) this.task;
                MutableLiveData brand = vm.carBrand;
                // Any empty field ends the send, so a partly filled form never reaches the box.
                if (TextUtils.isEmpty((CharSequence) brand.getValue())) {
                    return;
                }
                MutableLiveData model = vm.carModel;
                if (TextUtils.isEmpty((CharSequence) model.getValue())) {
                    return;
                }
                MutableLiveData year = vm.carYear;
                if (TextUtils.isEmpty((CharSequence) year.getValue())) {
                    return;
                }
                // Only send when the car info differs from what the box already has
                if (Objects.equals(year.getValue(), String.valueOf(BoxManager.getInstance().boxInfo.carYear)) && Objects.equals(brand.getValue(), String.valueOf(BoxManager.getInstance().boxInfo.carBrand)) && Objects.equals(model.getValue(), String.valueOf(BoxManager.getInstance().boxInfo.model))) {
                    return;
                }
                // The box values are turned into strings with String.valueOf before the equality
                // test above, so numeric box fields match the text held in the view model.
                BoxManager instance = BoxManager.getInstance();
                String brandValue = (String) brand.getValue();
                String modelValue = (String) model.getValue();
                String yearValue = (String) year.getValue();
                instance.getClass();
                HashMap hashMap = new HashMap();
                hashMap.put("cmd", "carInfo");
                hashMap.put("brand", brandValue);
                hashMap.put("model", modelValue);
                hashMap.put("year", yearValue);
                // The user id is always sent as "0".
                hashMap.put("userid", "0");
                instance.httpManager.postAsync("server.cgi", hashMap, new BoxSdkCallback(0));
                return;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.mode) {
            default:
                return;
        }
    }

    public CarInfoTimer(SettingsViewModel settingsViewModel) {
        // The whole countdown is 6000 ms with one-second ticks, so the send happens six seconds
        // after start() unless the timer is cancelled first.
        super(6000L, 1000L);
        this.mode = 1;
        this.task = settingsViewModel;
    }
}
