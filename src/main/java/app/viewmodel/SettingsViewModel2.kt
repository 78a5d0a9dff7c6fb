package app.viewmodel

import app.action.RunnableAction
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.box.BoxManager
import app.callback.CarInfoTimer
import app.callback.Logger
import device.SlotInfo
import app.dialog.MultiCallback
import java.lang.ref.WeakReference

/**
 * Reads every value once in init. A failure there, such as a bad array index, makes construction
 * fail. Boolean flags are true only when the stored int is exactly 1, so 0, 2 or -1 all give
 * false.
 */
class SettingsViewModel2(application: Application) : AndroidViewModel(application) {
    @JvmField
    var fragmentManagerRef: WeakReference<Any>?
    @JvmField
    var fragmentRef: WeakReference<Any>?
    var connectedState: MutableLiveData<Boolean>?
    @JvmField
    var version: MutableLiveData<Boolean>?
    val dataSource: RunnableAction
    @JvmField
    val updater: MultiCallback
    @JvmField
    val summaryViewModel: SummaryViewModel
    val throttle: CarInfoTimer
    val bluetoothEnabled: MutableLiveData<Boolean>
    val wifiEnabled: MutableLiveData<Boolean>
    val nfcEnabled: MutableLiveData<Boolean>
    val locationEnabled: MutableLiveData<Boolean>
    val soundEnabled: MutableLiveData<Boolean>
    val vibrateEnabled: MutableLiveData<Boolean>
    val autoRotate: MutableLiveData<Boolean>
    val darkMode: MutableLiveData<Boolean>
    val keepAwake: MutableLiveData<Boolean>
    val notificationsEnabled: MutableLiveData<Boolean>
    val brightness: MutableLiveData<Int>
    @JvmField
    val fontScale: MutableLiveData<String>
    @JvmField
    val volume: MutableLiveData<String>
    @JvmField
    val timeout: MutableLiveData<String>
    @JvmField
    val refreshRate: MutableLiveData<String>
    @JvmField
    val orientation: MutableLiveData<String>
    @JvmField
    val ringerMode: MutableLiveData<String>
    @JvmField
    val batteryLevel: MutableLiveData<Int>
    @JvmField
    val storageFree: MutableLiveData<Int>
    @JvmField
    val channel: MutableLiveData<Int>
    @JvmField
    val frequencyBand: MutableLiveData<String>
    val selectedDevice: MutableLiveData<SlotInfo?>
    @JvmField
    val densityLabel: MutableLiveData<String>
    @JvmField
    val cpuGovernor: MutableLiveData<String>
    @JvmField
    val memoryInfo: MutableLiveData<String>
    @JvmField
    val screenSize: MutableLiveData<String>
    @JvmField
    val deviceName: MutableLiveData<String>
    @JvmField
    val systemVersion: MutableLiveData<String>
    @JvmField
    val buildNumber: MutableLiveData<String>
    val uptime: MutableLiveData<Any>
    val rootAccess: MutableLiveData<Boolean>
    val sensorsEnabled: MutableLiveData<Boolean>
    val unknownSources: MutableLiveData<Boolean>
    val developerOptions: MutableLiveData<Boolean>
    val cameraEnabled: MutableLiveData<Boolean>
    val micEnabled: MutableLiveData<Boolean>
    val gpsEnabled: MutableLiveData<Boolean>
    val hotspotEnabled: MutableLiveData<Boolean>
    val tetheringEnabled: MutableLiveData<Boolean>
    val usbDebugging: MutableLiveData<Boolean>
    val languageName: MutableLiveData<String>
    val timeZoneName: MutableLiveData<String>
    val screenOffDelay: MutableLiveData<Int>
    val gpuMode: MutableLiveData<Int>
    val cpuCores: MutableLiveData<Int>
    val cpuFreq: MutableLiveData<Int>
    val memorySize: MutableLiveData<Int>

    init {
        fragmentManagerRef = null
        fragmentRef = null
        connectedState = null
        dataSource = RunnableAction(21)
        updater = MultiCallback(11, this)
        // Built directly with the same application. Its loadSettings runs twice: once from its own
        // init and again at the end of this init.
        summaryViewModel = SummaryViewModel(application)
        throttle = CarInfoTimer(5000L)
        bluetoothEnabled = MutableLiveData()
        wifiEnabled = MutableLiveData()
        nfcEnabled = MutableLiveData()
        locationEnabled = MutableLiveData()
        soundEnabled = MutableLiveData()
        vibrateEnabled = MutableLiveData()
        autoRotate = MutableLiveData()
        darkMode = MutableLiveData()
        keepAwake = MutableLiveData()
        notificationsEnabled = MutableLiveData()
        val unboundFlag = MutableLiveData<Boolean>()
        val unboundFlag2 = MutableLiveData<Boolean>()
        brightness = MutableLiveData()
        fontScale = MutableLiveData()
        volume = MutableLiveData()
        timeout = MutableLiveData()
        refreshRate = MutableLiveData()
        orientation = MutableLiveData()
        ringerMode = MutableLiveData()
        batteryLevel = MutableLiveData()
        storageFree = MutableLiveData()
        channel = MutableLiveData()
        frequencyBand = MutableLiveData()
        selectedDevice = MutableLiveData<SlotInfo?>(null)
        densityLabel = MutableLiveData()
        cpuGovernor = MutableLiveData()
        memoryInfo = MutableLiveData()
        systemVersion = MutableLiveData()
        buildNumber = MutableLiveData()
        screenSize = MutableLiveData("0x0")
        deviceName = MutableLiveData(getApplication<Application>().getString(2131755104))
        MutableLiveData(false)
        MutableLiveData(false)
        uptime = MutableLiveData()
        version = MutableLiveData(false)
        rootAccess = MutableLiveData()
        sensorsEnabled = MutableLiveData()
        unknownSources = MutableLiveData()
        developerOptions = MutableLiveData()
        cameraEnabled = MutableLiveData()
        micEnabled = MutableLiveData()
        gpsEnabled = MutableLiveData()
        hotspotEnabled = MutableLiveData()
        tetheringEnabled = MutableLiveData()
        usbDebugging = MutableLiveData()
        languageName = MutableLiveData()
        timeZoneName = MutableLiveData()
        screenOffDelay = MutableLiveData()
        gpuMode = MutableLiveData()
        cpuCores = MutableLiveData()
        cpuFreq = MutableLiveData()
        memorySize = MutableLiveData()
        val application1 = getApplication<Application>()
        Logger.log(3, "SettingsViewModel", "refresh: ######")
        bluetoothEnabled.setValue((BoxManager.getInstance().settings.getValue(30) == 1))
        wifiEnabled.setValue((BoxManager.getInstance().settings.getValue(9) == 1))
        nfcEnabled.setValue((BoxManager.getInstance().settings.getValue(8) == 1))
        locationEnabled.setValue((BoxManager.getInstance().settings.getValue(26) == 1))
        soundEnabled.setValue((BoxManager.getInstance().settings.getValue(28) == 1))
        vibrateEnabled.setValue((BoxManager.getInstance().settings.getValue(27) == 1))
        autoRotate.setValue((BoxManager.getInstance().settings.getValue(10) == 1))
        darkMode.setValue((BoxManager.getInstance().settings.getValue(12) == 1))
        keepAwake.setValue((BoxManager.getInstance().settings.getValue(35) == 1))
        notificationsEnabled.setValue((BoxManager.getInstance().settings.getValue(6) == 1))
        unboundFlag.setValue((BoxManager.getInstance().settings.getValue(11) == 1))
        unboundFlag2.setValue((BoxManager.getInstance().settings.getValue(38) == 1))
        brightness.setValue(BoxManager.getInstance().settings.getValue(22))
        fontScale.setValue(BoxManager.getInstance().settings.getValue(21).toString())
        volume.setValue(BoxManager.getInstance().settings.getValue(20).toString())
        timeout.setValue(BoxManager.getInstance().settings.getValue(19).toString())
        refreshRate.setValue(BoxManager.getInstance().settings.getValue(3).toString())
        orientation.setValue(BoxManager.getInstance().settings.getValue(2).toString())
        ringerMode.setValue(BoxManager.getInstance().settings.getValue(1).toString())
        batteryLevel.setValue(BoxManager.getInstance().settings.getValue(14))
        storageFree.setValue(BoxManager.getInstance().settings.getValue(41))
        val channelValue = BoxManager.getInstance().settings.getValue(42)
        channel.setValue(channelValue)
        // Channels 36 and above are labelled 5GHz, lower ones 2.4GHz. For example, 149 gives
        // "5GHz/149" and 6 gives "2.4GHz/6".
        if (channelValue >= 36) {
                frequencyBand.setValue("5GHz/" + channelValue.toString())
        } else {
                // This reads setting 42 again instead of using channelValue. The two agree only if
                // the setting did not change between the reads.
                frequencyBand.setValue("2.4GHz/" + BoxManager.getInstance().settings.getValue(42).toString())
        }
        val densityIndex = BoxManager.getInstance().settings.getValue(23)
        // Stored values index the string arrays directly with no clamp. A value outside an array's
        // range throws ArrayIndexOutOfBoundsException.
        densityLabel.setValue(application1.getResources().getStringArray(2130903042)[densityIndex])
        val governorIndex = BoxManager.getInstance().settings.getValue(44)
        cpuGovernor.setValue(application1.getResources().getStringArray(2130903044)[governorIndex])
        val memoryIndex = BoxManager.getInstance().settings.getValue(29)
        memoryInfo.setValue(application1.getResources().getStringArray(2130903040)[memoryIndex])
        // Uses the same setting 36 and the same array as SummaryViewModel.powerMode. Both
        // therefore show the same entry for a given value.
        val rawIndex = BoxManager.getInstance().settings.getValue(36)
        // clamp to the five entries of the array
        val clampedIndex = if ((rawIndex - 1) > 4) 4 else if ((rawIndex - 1) < 0) 0 else rawIndex - 1
        systemVersion.setValue(application1.getResources().getStringArray(2130903045)[clampedIndex])
        val buildIndex = BoxManager.getInstance().settings.getValue(24)
        buildNumber.setValue(application1.getResources().getStringArray(2130903049)[buildIndex])
        // Joins settings 4 and 5 with an "x". For example, 1920 and 1080 give "1920x1080".
        screenSize.setValue(BoxManager.getInstance().settings.getValue(4).toString() + "x" + BoxManager.getInstance().settings.getValue(5).toString())
        if ("0x0" == screenSize.value) {
            // Only an all-zero size is replaced by the fallback string. Any single nonzero side
            // keeps its numeric form, such as "0x720".
            screenSize.setValue(application1.getResources().getString(2131755104))
        }
        // The fallback stays unless some slot's id equals setting 7. When several slots
        // match, the last one in the list wins.
        deviceName.setValue(application1.getResources().getString(2131755104))
        val selectedSlot = BoxManager.getInstance().settings.getValue(7)
        for (slot in BoxManager.getInstance().boxInfo.languages) {
                val slotInfo = slot as SlotInfo
                if (slotInfo.id == selectedSlot) {
                    deviceName.setValue(slotInfo.name)
                }
        }
        rootAccess.setValue((BoxManager.getInstance().settings.getValue(34) == 1))
        sensorsEnabled.setValue((BoxManager.getInstance().settings.getValue(43) == 1))
        unknownSources.setValue((BoxManager.getInstance().settings.getValue(39) == 1))
        developerOptions.setValue((BoxManager.getInstance().settings.getValue(40) == 1))
        cameraEnabled.setValue((BoxManager.getInstance().settings.getValue(47) == 1))
        micEnabled.setValue((BoxManager.getInstance().settings.getValue(46) == 1))
        gpsEnabled.setValue((BoxManager.getInstance().settings.getValue(31) == 1))
        hotspotEnabled.setValue((BoxManager.getInstance().settings.getValue(32) == 1))
        tetheringEnabled.setValue((BoxManager.getInstance().settings.getValue(33) == 1))
        usbDebugging.setValue((BoxManager.getInstance().settings.getValue(45) == 1))
        val languageIndex = BoxManager.getInstance().settings.getValue(13)
        languageName.setValue(application1.getResources().getStringArray(2130903047)[languageIndex])
        val timeZoneIndex = BoxManager.getInstance().settings.getValue(18)
        timeZoneName.setValue(application1.getResources().getStringArray(2130903053)[timeZoneIndex])
        screenOffDelay.setValue(BoxManager.getInstance().settings.getValue(37))
        gpuMode.setValue(BoxManager.getInstance().settings.getValue(29))
        cpuCores.setValue(BoxManager.getInstance().settings.getValue(15))
        cpuFreq.setValue(BoxManager.getInstance().settings.getValue(16))
        memorySize.setValue(BoxManager.getInstance().settings.getValue(17))
        // Runs last, after this view model's own fields are filled, so the summary reflects the
        // settings as read at this point.
        summaryViewModel.loadSettings(application1)
    }

    /**
     * version is a public var. If outside code sets it to null, a new holder is created here.
     * Observers on the earlier holder then get no further updates.
     */
    fun updateVersion(enabled: Boolean) {
        if (version == null) {
            version = MutableLiveData(false)
        }
        version!!.setValue(enabled)
    }

    /**
     * The holder is created on first call and reused after that, so every caller observes the same
     * instance. Its value is refreshed from boxInfo on each call.
     */
    fun loadConnectedState(): MutableLiveData<Boolean> {
        if (connectedState == null) {
            connectedState = MutableLiveData(false)
        }
        connectedState!!.setValue(BoxManager.getInstance().connected)
        return connectedState!!
    }
}
