package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import device.SettingCodes;

/**
 * Which rows of the settings page the box offers: a row is shown when the box's settings reply
 * carries the setting that the row changes (the numbers are SettingCodes codes). The flags are named
 * after SettingsBinding's rows; channelVisible serves both the channel page and the band group.
 */
public final class SettingsState {
    public final MutableLiveData<Boolean> apnVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> powerModeVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dnsVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hiddenSsidVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hostVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> ntpVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> autoConnectVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> ledVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dhcpVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> upnpVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> securityVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> sleepVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> ipVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> wpsVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> lanVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> aboutVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> channelVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> channelModeVisible = new MutableLiveData<>();

    public SettingsState(SettingCodes settings) {
        apnVisible.setValue(settings.values.containsKey(44));
        powerModeVisible.setValue(settings.values.containsKey(22));
        dnsVisible.setValue(settings.values.containsKey(19));
        hiddenSsidVisible.setValue(settings.values.containsKey(35));
        hostVisible.setValue(settings.values.containsKey(1));
        ntpVisible.setValue(settings.values.containsKey(36));
        autoConnectVisible.setValue(settings.values.containsKey(28));
        ledVisible.setValue(settings.values.containsKey(8));
        dhcpVisible.setValue(settings.values.containsKey(27));
        upnpVisible.setValue(settings.values.containsKey(12));
        securityVisible.setValue(settings.values.containsKey(24));
        sleepVisible.setValue(settings.values.containsKey(9));
        ipVisible.setValue(settings.values.containsKey(29));
        wpsVisible.setValue(settings.values.containsKey(10));
        lanVisible.setValue(settings.values.containsKey(30));
        aboutVisible.setValue(settings.values.containsKey(23));
        channelVisible.setValue(settings.values.containsKey(42));
        channelModeVisible.setValue(settings.values.containsKey(14));
    }
}
