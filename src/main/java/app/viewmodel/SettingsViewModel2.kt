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
    var contextRef: WeakReference<Context>?
    var listenerRef: WeakReference<Any>?
    var connectedState: MutableLiveData<Boolean>?
    var version: MutableLiveData<Boolean>?
    val dataSource: RunnableAction
    val updater: MultiCallback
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
    val fontScale: MutableLiveData<String>
    val volume: MutableLiveData<String>
    val timeout: MutableLiveData<String>
    val refreshRate: MutableLiveData<String>
    val orientation: MutableLiveData<String>
    val ringerMode: MutableLiveData<String>
    val batteryLevel: MutableLiveData<Int>
    val storageFree: MutableLiveData<Int>
    val channel: MutableLiveData<Int>
    val frequencyBand: MutableLiveData<String>
    val selectedDevice: MutableLiveData<SlotInfo?>
    val densityLabel: MutableLiveData<String>
    val cpuGovernor: MutableLiveData<String>
    val memoryInfo: MutableLiveData<String>
    val screenSize: MutableLiveData<String>
    val deviceName: MutableLiveData<String>
    val systemVersion: MutableLiveData<String>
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
        contextRef = null
        listenerRef = null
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
        bluetoothEnabled.j((BoxManager.getInstance().settings.getInt(30) == 1))
        wifiEnabled.j((BoxManager.getInstance().settings.getInt(9) == 1))
        nfcEnabled.j((BoxManager.getInstance().settings.getInt(8) == 1))
        locationEnabled.j((BoxManager.getInstance().settings.getInt(26) == 1))
        soundEnabled.j((BoxManager.getInstance().settings.getInt(28) == 1))
        vibrateEnabled.j((BoxManager.getInstance().settings.getInt(27) == 1))
        autoRotate.j((BoxManager.getInstance().settings.getInt(10) == 1))
        darkMode.j((BoxManager.getInstance().settings.getInt(12) == 1))
        keepAwake.j((BoxManager.getInstance().settings.getInt(35) == 1))
        notificationsEnabled.j((BoxManager.getInstance().settings.getInt(6) == 1))
        unboundFlag.j((BoxManager.getInstance().settings.getInt(11) == 1))
        unboundFlag2.j((BoxManager.getInstance().settings.getInt(38) == 1))
        brightness.j(BoxManager.getInstance().settings.getInt(22))
        fontScale.j(BoxManager.getInstance().settings.getInt(21).toString())
        volume.j(BoxManager.getInstance().settings.getInt(20).toString())
        timeout.j(BoxManager.getInstance().settings.getInt(19).toString())
        refreshRate.j(BoxManager.getInstance().settings.getInt(3).toString())
        orientation.j(BoxManager.getInstance().settings.getInt(2).toString())
        ringerMode.j(BoxManager.getInstance().settings.getInt(1).toString())
        batteryLevel.j(BoxManager.getInstance().settings.getInt(14))
        storageFree.j(BoxManager.getInstance().settings.getInt(41))
        val channelValue = BoxManager.getInstance().settings.getInt(42)
        channel.j(channelValue)
        // Channels 36 and above are labelled 5GHz, lower ones 2.4GHz. For example, 149 gives
        // "5GHz/149" and 6 gives "2.4GHz/6".
        if (channelValue >= 36) {
                frequencyBand.j("5GHz/" + channelValue.toString())
        } else {
                // This reads setting 42 again instead of using channelValue. The two agree only if
                // the setting did not change between the reads.
                frequencyBand.j("2.4GHz/" + BoxManager.getInstance().settings.getInt(42).toString())
        }
        val densityIndex = BoxManager.getInstance().settings.getInt(23)
        // Stored values index the string arrays directly with no clamp. A value outside an array's
        // range throws ArrayIndexOutOfBoundsException.
        densityLabel.j(application1.getResources().getStringArray(2130903042)[densityIndex])
        val governorIndex = BoxManager.getInstance().settings.getInt(44)
        cpuGovernor.j(application1.getResources().getStringArray(2130903044)[governorIndex])
        val memoryIndex = BoxManager.getInstance().settings.getInt(29)
        memoryInfo.j(application1.getResources().getStringArray(2130903040)[memoryIndex])
        // Uses the same setting 36 and the same array as SummaryViewModel.powerMode. Both
        // therefore show the same entry for a given value.
        val rawIndex = BoxManager.getInstance().settings.getInt(36)
        // clamp to the five entries of the array
        val clampedIndex = if ((rawIndex - 1) > 4) 4 else if ((rawIndex - 1) < 0) 0 else rawIndex - 1
        systemVersion.j(application1.getResources().getStringArray(2130903045)[clampedIndex])
        val buildIndex = BoxManager.getInstance().settings.getInt(24)
        buildNumber.j(application1.getResources().getStringArray(2130903049)[buildIndex])
        // Joins settings 4 and 5 with an "x". For example, 1920 and 1080 give "1920x1080".
        screenSize.j(BoxManager.getInstance().settings.getInt(4).toString() + "x" + BoxManager.getInstance().settings.getInt(5).toString())
        if ("0x0" == screenSize.d()) {
            // Only an all-zero size is replaced by the fallback string. Any single nonzero side
            // keeps its numeric form, such as "0x720".
            screenSize.j(application1.getResources().getString(2131755104))
        }
        // The fallback stays unless some slot's slotIndex equals setting 7. When several slots
        // match, the last one in the list wins.
        deviceName.j(application1.getResources().getString(2131755104))
        val selectedSlot = BoxManager.getInstance().settings.getInt(7)
        for (slot in BoxManager.getInstance().boxInfo.slots) {
                val slotInfo = slot as SlotInfo
                if (slotInfo.slotIndex == selectedSlot) {
                    deviceName.j(slotInfo.slotName)
                }
        }
        rootAccess.j((BoxManager.getInstance().settings.getInt(34) == 1))
        sensorsEnabled.j((BoxManager.getInstance().settings.getInt(43) == 1))
        unknownSources.j((BoxManager.getInstance().settings.getInt(39) == 1))
        developerOptions.j((BoxManager.getInstance().settings.getInt(40) == 1))
        cameraEnabled.j((BoxManager.getInstance().settings.getInt(47) == 1))
        micEnabled.j((BoxManager.getInstance().settings.getInt(46) == 1))
        gpsEnabled.j((BoxManager.getInstance().settings.getInt(31) == 1))
        hotspotEnabled.j((BoxManager.getInstance().settings.getInt(32) == 1))
        tetheringEnabled.j((BoxManager.getInstance().settings.getInt(33) == 1))
        usbDebugging.j((BoxManager.getInstance().settings.getInt(45) == 1))
        val languageIndex = BoxManager.getInstance().settings.getInt(13)
        languageName.j(application1.getResources().getStringArray(2130903047)[languageIndex])
        val timeZoneIndex = BoxManager.getInstance().settings.getInt(18)
        timeZoneName.j(application1.getResources().getStringArray(2130903053)[timeZoneIndex])
        screenOffDelay.j(BoxManager.getInstance().settings.getInt(37))
        gpuMode.j(BoxManager.getInstance().settings.getInt(29))
        cpuCores.j(BoxManager.getInstance().settings.getInt(15))
        cpuFreq.j(BoxManager.getInstance().settings.getInt(16))
        memorySize.j(BoxManager.getInstance().settings.getInt(17))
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
        version!!.j(enabled)
    }

    /**
     * The holder is created on first call and reused after that, so every caller observes the same
     * instance. Its value is refreshed from boxInfo on each call.
     */
    fun loadConnectedState(): MutableLiveData<Boolean> {
        if (connectedState == null) {
            connectedState = MutableLiveData(false)
        }
        connectedState!!.j(BoxManager.getInstance().boxInfo.isConnected())
        return connectedState!!
    }
}
