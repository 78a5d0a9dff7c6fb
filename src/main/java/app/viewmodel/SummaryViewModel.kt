/*
 * Keeps Int copies of a subset of the same settings table that SettingsViewModel2 reads, plus a
 * language name and a car-link label. init fills every field through loadSettings with the
 * application context, and SettingsViewModel2 calls loadSettings again after its own reads. Each
 * call overwrites all fields from the table's current values.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.box.BoxManager
import app.callback.CarInfoTimer
import device.SlotInfo
import app.dialog.MultiCallback
import cn.quamemex.boxsettings.R
import java.lang.ref.WeakReference

class SummaryViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var fragmentManagerRef: WeakReference<Any>?
    @JvmField
    var activityRef: WeakReference<Any>?
    @JvmField
    val refresher: MultiCallback
    @JvmField
    val debounce: CarInfoTimer
    /**
     * The Int fields hold values exactly as read, with no range checks and no label lookup.
     */
    val fps: MutableLiveData<Int>
    @JvmField
    val screenDpi: MutableLiveData<Int>
    @JvmField
    val mediaDelay: MutableLiveData<Int>
    @JvmField
    val echoDelay: MutableLiveData<Int>
    @JvmField
    val startDelay: MutableLiveData<Int>
    @JvmField
    val bitRate: MutableLiveData<Int>
    val callQuality: MutableLiveData<Int>
    val mediaSound: MutableLiveData<Int>
    val displaySize: MutableLiveData<Int>
    val language: MutableLiveData<String>
    val carLinkType: MutableLiveData<String>
    val naviAudio: MutableLiveData<Int>
    /**
     * The three packet-length settings and naviVolume appear only in this class.
     */
    val mediaPacketLen: MutableLiveData<Int>
    val ttsPacketLen: MutableLiveData<Int>
    val vrPacketLen: MutableLiveData<Int>
    val naviVolume: MutableLiveData<Int>

    /**
     * The holders must exist before loadSettings runs at the end of init, because it calls
     * setValue on each of them.
     */
    init {
        fragmentManagerRef = null
        activityRef = null
        refresher = MultiCallback(10, this)
        debounce = CarInfoTimer(200L)
        fps = MutableLiveData()
        screenDpi = MutableLiveData()
        mediaDelay = MutableLiveData()
        echoDelay = MutableLiveData()
        startDelay = MutableLiveData()
        bitRate = MutableLiveData()
        callQuality = MutableLiveData()
        mediaSound = MutableLiveData()
        displaySize = MutableLiveData()
        language = MutableLiveData()
        carLinkType = MutableLiveData()
        naviAudio = MutableLiveData()
        mediaPacketLen = MutableLiveData()
        ttsPacketLen = MutableLiveData()
        vrPacketLen = MutableLiveData()
        naviVolume = MutableLiveData()
        loadSettings(getApplication<Application>())
    }

    /**
     * Reads the table in order and sets each field; context is used only for resources. It must
     * run on the main thread because of LiveData.setValue.
     */
    fun loadSettings(context: Context) {
        fps.setValue(BoxManager.getInstance().settings.getValue(3))
        screenDpi.setValue(BoxManager.getInstance().settings.getValue(1))
        mediaDelay.setValue(BoxManager.getInstance().settings.getValue(21))
        echoDelay.setValue(BoxManager.getInstance().settings.getValue(19))
        bitRate.setValue(BoxManager.getInstance().settings.getValue(2))
        callQuality.setValue(BoxManager.getInstance().settings.getValue(23))
        mediaSound.setValue(BoxManager.getInstance().settings.getValue(22))
        displaySize.setValue(BoxManager.getInstance().settings.getValue(44))
        // The resource string is the fallback label. It stays only when no slot's id equals
        // setting 7. If several slots match, the last one in the list wins.
        val string = context.getString(R.string.size_default)
        language.setValue(string)
        val selectedSlot = BoxManager.getInstance().settings.getValue(7)
        for (slot in BoxManager.getInstance().boxInfo.languages) {
            // Every element of languages must be a SlotInfo, or this cast throws ClassCastException.
            val slotInfo = slot as SlotInfo
            if (slotInfo.id == selectedSlot) {
                language.setValue(slotInfo.name)
            }
        }
        // The array needs at least five entries for the clamped index 4 to be valid.
        val carLinkTypes = context.getResources().getStringArray(R.array.car_link_types)
        // clamp to the five entries of the array
        var index = BoxManager.getInstance().settings.getValue(36) - 1
        // For example, setting 36 = 1 gives index 0 and = 7 gives 6, clamped to 4.
        if (index > 4) {
            index = 4
        } else if (index < 0) {
            index = 0
        }
        // Whatever value setting 36 holds, this shows the same entry as
        // SettingsViewModel2.carLinkType.
        carLinkType.setValue(carLinkTypes[index])
        // naviAudio stays the raw index, whereas SettingsViewModel2 turns it into a label.
        naviAudio.setValue(BoxManager.getInstance().settings.getValue(24))
        mediaPacketLen.setValue(BoxManager.getInstance().settings.getValue(48))
        ttsPacketLen.setValue(BoxManager.getInstance().settings.getValue(49))
        vrPacketLen.setValue(BoxManager.getInstance().settings.getValue(50))
        naviVolume.setValue(BoxManager.getInstance().settings.getValue(25))
    }
}
