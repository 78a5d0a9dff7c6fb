/*
 * Builds the settings screen's state once, during construction. Every LiveData field is created
 * first, then filled from the integer settings table read through
 * BoxManager.getInstance().settings.getValue. Flags become Booleans by testing for 1, plain
 * numbers stay Int or become decimal strings, and index-style values pick an entry from a
 * string-array resource. The nested SummaryViewModel is then loaded from the same table, so both
 * agree unless the table changes between their reads. After init, only resetAppVisible and
 * connectedState change, through the two methods at the end.
 */
package app.viewmodel

import app.action.RunnableAction
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.box.BoxManager
import app.callback.CarInfoTimer
import app.callback.Logger
import device.SlotInfo
import app.dialog.MultiCallback
import cn.quamemex.boxsettings.R
import java.lang.ref.WeakReference

/**
 * The settings table is read only in init, so these fields keep their construction-time values
 * unless outside code sets them.
 */
class SettingsViewModel2(application: Application) : AndroidViewModel(application) {
    /**
     * The two WeakReference fields start null and are never filled here, so whoever needs them
     * must set them; the weak hold does not keep the referent alive.
     */
    @JvmField
    var fragmentManagerRef: WeakReference<Any>?
    @JvmField
    var fragmentRef: WeakReference<Any>?
    var connectedState: MutableLiveData<Boolean>?
    @JvmField
    var resetAppVisible: MutableLiveData<Boolean>?
    val dataSource: RunnableAction
    @JvmField
    val updater: MultiCallback
    @JvmField
    val summaryViewModel: SummaryViewModel
    val throttle: CarInfoTimer
    /**
     * Each Boolean from autoUpdate through gps is true only when its setting is exactly 1; 0, 2 or
     * any other value gives false.
     */
    val autoUpdate: MutableLiveData<Boolean>
    val syncMode: MutableLiveData<Boolean>
    val bgMode: MutableLiveData<Boolean>
    val autoConn: MutableLiveData<Boolean>
    val autoPlay: MutableLiveData<Boolean>
    val autoRefresh: MutableLiveData<Boolean>
    val mouseMode: MutableLiveData<Boolean>
    val knobMode: MutableLiveData<Boolean>
    val btCall: MutableLiveData<Boolean>
    val gps: MutableLiveData<Boolean>
    /**
     * mediaSound keeps the raw setting as an Int, unlike the string fields after it.
     */
    val mediaSound: MutableLiveData<Int>
    /**
     * The String fields from mediaDelay through screenDpi hold the raw integer as decimal text, so
     * a value of 30 shows as "30".
     */
    @JvmField
    val mediaDelay: MutableLiveData<String>
    @JvmField
    val startDelay: MutableLiveData<String>
    @JvmField
    val echoDelay: MutableLiveData<String>
    @JvmField
    val fps: MutableLiveData<String>
    @JvmField
    val bitRate: MutableLiveData<String>
    @JvmField
    val screenDpi: MutableLiveData<String>
    /**
     * transMode, wifi5GSwitch and wifiChannel keep their settings as raw Ints.
     */
    @JvmField
    val transMode: MutableLiveData<Int>
    @JvmField
    val wifi5GSwitch: MutableLiveData<Int>
    @JvmField
    val wifiChannel: MutableLiveData<Int>
    /**
     * wifiChannelLabel combines a band prefix, chosen by the channel number, with that channel.
     */
    @JvmField
    val wifiChannelLabel: MutableLiveData<String>
    /**
     * selectedDevice starts as an explicit null and nothing in this class sets it.
     */
    val selectedDevice: MutableLiveData<SlotInfo?>
    /**
     * callQuality through naviAudio hold the array entry that their setting selects, not the raw
     * number.
     */
    @JvmField
    val callQuality: MutableLiveData<String>
    @JvmField
    val displaySize: MutableLiveData<String>
    @JvmField
    val autoDisplay: MutableLiveData<String>
    /**
     * resolution holds "width x height", or the default label when both parts are 0.
     */
    @JvmField
    val resolution: MutableLiveData<String>
    @JvmField
    val language: MutableLiveData<String>
    @JvmField
    val carLinkType: MutableLiveData<String>
    @JvmField
    val naviAudio: MutableLiveData<String>
    val uptime: MutableLiveData<Any>
    /**
     * Each Boolean from btAudio through originalRes follows the same rule: true only for a setting
     * of exactly 1.
     */
    val btAudio: MutableLiveData<Boolean>
    val repeatKeyFrame: MutableLiveData<Boolean>
    val ttsVolumeGain: MutableLiveData<Boolean>
    val vrVolumeGain: MutableLiveData<Boolean>
    val heartBeat: MutableLiveData<Boolean>
    val emptyFrame: MutableLiveData<Boolean>
    val backRecording: MutableLiveData<Boolean>
    val fastConnect: MutableLiveData<Boolean>
    val improvedFluency: MutableLiveData<Boolean>
    val originalRes: MutableLiveData<Boolean>
    /**
     * micMode and spsPpsMode hold labels from string arrays; micType and the Int fields after it
     * keep raw values.
     */
    val micMode: MutableLiveData<String>
    val spsPpsMode: MutableLiveData<String>
    val micType: MutableLiveData<Int>
    val autoDisplayValue: MutableLiveData<Int>
    val connectedMode: MutableLiveData<Int>
    val returnMode: MutableLiveData<Int>
    val videoEncodeMode: MutableLiveData<Int>

    /**
     * Every holder is created before any setValue call, because the reads below dereference these
     * fields. LiveData.setValue throws IllegalStateException off the main thread, so this
     * ViewModel must be constructed on the main thread.
     */
    init {
        fragmentManagerRef = null
        fragmentRef = null
        connectedState = null
        dataSource = RunnableAction(21)
        updater = MultiCallback(11, this)
        // SummaryViewModel's own init already loads the table. The call at the end of this init
        // loads it a second time, after this class's reads.
        summaryViewModel = SummaryViewModel(application)
        throttle = CarInfoTimer(5000L)
        autoUpdate = MutableLiveData()
        syncMode = MutableLiveData()
        bgMode = MutableLiveData()
        autoConn = MutableLiveData()
        autoPlay = MutableLiveData()
        autoRefresh = MutableLiveData()
        mouseMode = MutableLiveData()
        knobMode = MutableLiveData()
        btCall = MutableLiveData()
        gps = MutableLiveData()
        val udisk = MutableLiveData<Boolean>()
        val micGain = MutableLiveData<Boolean>()
        mediaSound = MutableLiveData()
        mediaDelay = MutableLiveData()
        startDelay = MutableLiveData()
        echoDelay = MutableLiveData()
        fps = MutableLiveData()
        bitRate = MutableLiveData()
        screenDpi = MutableLiveData()
        transMode = MutableLiveData()
        wifi5GSwitch = MutableLiveData()
        wifiChannel = MutableLiveData()
        wifiChannelLabel = MutableLiveData()
        selectedDevice = MutableLiveData<SlotInfo?>(null)
        callQuality = MutableLiveData()
        displaySize = MutableLiveData()
        autoDisplay = MutableLiveData()
        carLinkType = MutableLiveData()
        naviAudio = MutableLiveData()
        // The "0x0" starting value is the same text the check after the resolution read uses as
        // its sentinel.
        resolution = MutableLiveData("0x0")
        // This starting label is set again before the language loop, so the final value depends
        // only on the loop.
        language = MutableLiveData(getApplication<Application>().getString(R.string.size_default))
        MutableLiveData(false)
        MutableLiveData(false)
        uptime = MutableLiveData()
        resetAppVisible = MutableLiveData(false)
        btAudio = MutableLiveData()
        repeatKeyFrame = MutableLiveData()
        ttsVolumeGain = MutableLiveData()
        vrVolumeGain = MutableLiveData()
        heartBeat = MutableLiveData()
        emptyFrame = MutableLiveData()
        backRecording = MutableLiveData()
        fastConnect = MutableLiveData()
        improvedFluency = MutableLiveData()
        originalRes = MutableLiveData()
        micMode = MutableLiveData()
        spsPpsMode = MutableLiveData()
        micType = MutableLiveData()
        autoDisplayValue = MutableLiveData()
        connectedMode = MutableLiveData()
        returnMode = MutableLiveData()
        videoEncodeMode = MutableLiveData()
        val context = getApplication<Application>()
        Logger.log(Log.DEBUG, "SettingsViewModel", "refresh: ######")
        // Each line fetches BoxManager.getInstance() again, and all of them read the same settings
        // table.
        autoUpdate.setValue((BoxManager.getInstance().settings.getValue(30) == 1))
        syncMode.setValue((BoxManager.getInstance().settings.getValue(9) == 1))
        bgMode.setValue((BoxManager.getInstance().settings.getValue(8) == 1))
        autoConn.setValue((BoxManager.getInstance().settings.getValue(26) == 1))
        autoPlay.setValue((BoxManager.getInstance().settings.getValue(28) == 1))
        autoRefresh.setValue((BoxManager.getInstance().settings.getValue(27) == 1))
        mouseMode.setValue((BoxManager.getInstance().settings.getValue(10) == 1))
        knobMode.setValue((BoxManager.getInstance().settings.getValue(12) == 1))
        btCall.setValue((BoxManager.getInstance().settings.getValue(35) == 1))
        gps.setValue((BoxManager.getInstance().settings.getValue(6) == 1))
        udisk.setValue((BoxManager.getInstance().settings.getValue(11) == 1))
        micGain.setValue((BoxManager.getInstance().settings.getValue(38) == 1))
        mediaSound.setValue(BoxManager.getInstance().settings.getValue(22))
        mediaDelay.setValue(BoxManager.getInstance().settings.getValue(21).toString())
        startDelay.setValue(BoxManager.getInstance().settings.getValue(20).toString())
        echoDelay.setValue(BoxManager.getInstance().settings.getValue(19).toString())
        fps.setValue(BoxManager.getInstance().settings.getValue(3).toString())
        bitRate.setValue(BoxManager.getInstance().settings.getValue(2).toString())
        screenDpi.setValue(BoxManager.getInstance().settings.getValue(1).toString())
        transMode.setValue(BoxManager.getInstance().settings.getValue(14))
        wifi5GSwitch.setValue(BoxManager.getInstance().settings.getValue(41))
        val channelValue = BoxManager.getInstance().settings.getValue(42)
        wifiChannel.setValue(channelValue)
        // A channel below 36 gets the 2.4GHz prefix. For example, 36 gives "5GHz/36" and 6 gives
        // "2.4GHz/6".
        if (channelValue >= 36) {
                wifiChannelLabel.setValue("5GHz/" + channelValue.toString())
        } else {
                wifiChannelLabel.setValue("2.4GHz/" + BoxManager.getInstance().settings.getValue(42).toString())
        }
        val callQualityIndex = BoxManager.getInstance().settings.getValue(23)
        // The setting must be a valid index into the array. A negative or too-large value throws
        // ArrayIndexOutOfBoundsException and aborts construction, and the same holds for every
        // unclamped array lookup below.
        callQuality.setValue(context.getResources().getStringArray(R.array.call_quality_options)[callQualityIndex])
        val displaySizeIndex = BoxManager.getInstance().settings.getValue(44)
        displaySize.setValue(context.getResources().getStringArray(R.array.display_size_options)[displaySizeIndex])
        val autoDisplayIndex = BoxManager.getInstance().settings.getValue(29)
        autoDisplay.setValue(context.getResources().getStringArray(R.array.auto_display_options)[autoDisplayIndex])
        // Uses the same setting 36 and the same array as SummaryViewModel.carLinkType. Both
        // therefore show the same entry for a given value.
        val rawIndex = BoxManager.getInstance().settings.getValue(36)
        // clamp to the five entries of the array
        val clampedIndex = if ((rawIndex - 1) > 4) 4 else if ((rawIndex - 1) < 0) 0 else rawIndex - 1
        // Worked values: raw 1 gives entry 0, raw 5 gives entry 4, raw 0 or negative gives entry
        // 0, and raw 9 gives 8, clamped to 4.
        carLinkType.setValue(context.getResources().getStringArray(R.array.car_link_types)[clampedIndex])
        val naviAudioIndex = BoxManager.getInstance().settings.getValue(24)
        naviAudio.setValue(context.getResources().getStringArray(R.array.navi_audio_options)[naviAudioIndex])
        // A width of 1920 and a height of 720 give "1920x720".
        resolution.setValue(BoxManager.getInstance().settings.getValue(4).toString() + "x" + BoxManager.getInstance().settings.getValue(5).toString())
        // Only the exact text "0x0" is replaced, so "0x720" is shown as it is.
        if ("0x0" == resolution.value) {
            resolution.setValue(context.getResources().getString(R.string.size_default))
        }
        // The fallback stays unless some slot's id equals setting 7. When several slots
        // match, the last one in the list wins.
        language.setValue(context.getResources().getString(R.string.size_default))
        val selectedSlot = BoxManager.getInstance().settings.getValue(7)
        for (slot in BoxManager.getInstance().boxInfo.languages) {
                // Every element of languages must be a SlotInfo, or this cast throws
                // ClassCastException.
                val slotInfo = slot as SlotInfo
                if (slotInfo.id == selectedSlot) {
                    language.setValue(slotInfo.name)
                }
        }
        btAudio.setValue((BoxManager.getInstance().settings.getValue(34) == 1))
        repeatKeyFrame.setValue((BoxManager.getInstance().settings.getValue(43) == 1))
        ttsVolumeGain.setValue((BoxManager.getInstance().settings.getValue(39) == 1))
        vrVolumeGain.setValue((BoxManager.getInstance().settings.getValue(40) == 1))
        heartBeat.setValue((BoxManager.getInstance().settings.getValue(47) == 1))
        emptyFrame.setValue((BoxManager.getInstance().settings.getValue(46) == 1))
        backRecording.setValue((BoxManager.getInstance().settings.getValue(31) == 1))
        fastConnect.setValue((BoxManager.getInstance().settings.getValue(32) == 1))
        improvedFluency.setValue((BoxManager.getInstance().settings.getValue(33) == 1))
        originalRes.setValue((BoxManager.getInstance().settings.getValue(45) == 1))
        val micModeIndex = BoxManager.getInstance().settings.getValue(13)
        // Like the other label lookups, this needs setting 13 to be in range for mic_mode_options.
        micMode.setValue(context.getResources().getStringArray(R.array.mic_mode_options)[micModeIndex])
        val spsPpsModeIndex = BoxManager.getInstance().settings.getValue(18)
        spsPpsMode.setValue(context.getResources().getStringArray(R.array.sps_pps_mode_options)[spsPpsModeIndex])
        micType.setValue(BoxManager.getInstance().settings.getValue(37))
        // autoDisplayValue reads the same setting 29 as autoDisplay, but keeps the raw number
        // instead of its label.
        autoDisplayValue.setValue(BoxManager.getInstance().settings.getValue(29))
        connectedMode.setValue(BoxManager.getInstance().settings.getValue(15))
        returnMode.setValue(BoxManager.getInstance().settings.getValue(16))
        videoEncodeMode.setValue(BoxManager.getInstance().settings.getValue(17))
        // This refreshes the nested model with the same context, so its Int copies match the
        // strings above.
        summaryViewModel.loadSettings(context)
    }

    /**
     * resetAppVisible is a public var. If outside code sets it to null, a new holder is created here.
     * Observers on the earlier holder then get no further updates.
     */
    fun updateResetAppVisible(enabled: Boolean) {
        if (resetAppVisible == null) {
            resetAppVisible = MutableLiveData(false)
        }
        // LiveData.setValue notifies observers even when enabled equals the current value.
        resetAppVisible!!.setValue(enabled)
    }

    /**
     * The holder is created on the first call and reused afterwards, so an observer of the
     * returned object sees later results. Each call re-reads BoxManager's connected flag and
     * pushes it, and must run on the main thread.
     */
    fun loadConnectedState(): MutableLiveData<Boolean> {
        if (connectedState == null) {
            connectedState = MutableLiveData(false)
        }
        connectedState!!.setValue(BoxManager.getInstance().connected)
        return connectedState!!
    }
}
