/*
 * Turns the box's reported settings into one visibility flag per row. The constructor checks once,
 * for each row, whether that row's setting code is a key of settings.values, and stores the answer
 * in the row's LiveData. The flags are never updated afterwards. A page built before the settings
 * reply arrives therefore keeps those rows hidden until a new SettingsState is made.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import device.SettingCodes;

/**
 * Which rows of the settings page the box offers: a row is shown when the box's settings reply
 * carries the setting that the row changes (the numbers are SettingCodes codes). The flags are named
 * after SettingsBinding's rows; channelVisible serves both the channel page and the band group.
 */
public final class SettingsState {
    public final MutableLiveData<Boolean> displaySizeVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mediaSoundVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> echoDelayVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> btCallVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> screenDpiVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> carLinkTypeVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> autoPlayVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> bgModeVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> autoRefreshVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> knobModeVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> naviAudioVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> syncModeVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> autoDisplayVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mouseModeVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> autoUpdateVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> callQualityVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> channelVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> transModeVisible = new MutableLiveData<>();

    /**
     * Neither settings nor its values may be null. Only the presence of a key counts, not its
     * value. Example: values holding keys 1 and 19 make screenDpiVisible and echoDelayVisible true
     * and every other flag false.
     */
    public SettingsState(SettingCodes settings) {
        // These calls use setValue rather than postValue, so the constructor must run on the main
        // thread; SettingsFragment builds it in onCreateView, which runs there.
        displaySizeVisible.setValue(settings.values.containsKey(44));
        mediaSoundVisible.setValue(settings.values.containsKey(22));
        echoDelayVisible.setValue(settings.values.containsKey(19));
        btCallVisible.setValue(settings.values.containsKey(35));
        screenDpiVisible.setValue(settings.values.containsKey(1));
        carLinkTypeVisible.setValue(settings.values.containsKey(36));
        autoPlayVisible.setValue(settings.values.containsKey(28));
        bgModeVisible.setValue(settings.values.containsKey(8));
        autoRefreshVisible.setValue(settings.values.containsKey(27));
        knobModeVisible.setValue(settings.values.containsKey(12));
        naviAudioVisible.setValue(settings.values.containsKey(24));
        syncModeVisible.setValue(settings.values.containsKey(9));
        autoDisplayVisible.setValue(settings.values.containsKey(29));
        mouseModeVisible.setValue(settings.values.containsKey(10));
        autoUpdateVisible.setValue(settings.values.containsKey(30));
        callQualityVisible.setValue(settings.values.containsKey(23));
        channelVisible.setValue(settings.values.containsKey(42));
        transModeVisible.setValue(settings.values.containsKey(14));
    }
}
