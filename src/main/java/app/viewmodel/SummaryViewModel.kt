package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.box.BoxManager
import app.callback.CarInfoTimer
import device.SlotInfo
import app.dialog.MultiCallback
import java.lang.ref.WeakReference

/**
 * Holds settings values from BoxManager for display. They are loaded once from init, so every
 * field is filled as soon as the object exists.
 */
class SummaryViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var fragmentManagerRef: WeakReference<Any>?
    @JvmField
    var activityRef: WeakReference<Any>?
    @JvmField
    val refresher: MultiCallback
    @JvmField
    val debounce: CarInfoTimer
    val refreshRate: MutableLiveData<Int>
    @JvmField
    val ringerMode: MutableLiveData<Int>
    @JvmField
    val fontScale: MutableLiveData<Int>
    @JvmField
    val timeout: MutableLiveData<Int>
    @JvmField
    val soundMode: MutableLiveData<Int>
    @JvmField
    val orientation: MutableLiveData<Int>
    val densityLabel: MutableLiveData<Int>
    val brightness: MutableLiveData<Int>
    val languageName: MutableLiveData<Int>
    val deviceLabel: MutableLiveData<String>
    val powerMode: MutableLiveData<String>
    val cpuGovernor: MutableLiveData<Int>
    val memoryLimit: MutableLiveData<Int>
    val storageLimit: MutableLiveData<Int>
    val cameraLimit: MutableLiveData<Int>
    val networkType: MutableLiveData<Int>

    init {
        fragmentManagerRef = null
        activityRef = null
        refresher = MultiCallback(10, this)
        debounce = CarInfoTimer(200L)
        refreshRate = MutableLiveData()
        ringerMode = MutableLiveData()
        fontScale = MutableLiveData()
        timeout = MutableLiveData()
        soundMode = MutableLiveData()
        orientation = MutableLiveData()
        densityLabel = MutableLiveData()
        brightness = MutableLiveData()
        languageName = MutableLiveData()
        deviceLabel = MutableLiveData()
        powerMode = MutableLiveData()
        cpuGovernor = MutableLiveData()
        memoryLimit = MutableLiveData()
        storageLimit = MutableLiveData()
        cameraLimit = MutableLiveData()
        networkType = MutableLiveData()
        // Runs in the constructor, so BoxManager must already hold settings and box info when this
        // view model is created.
        loadSettings(getApplication<Application>())
    }

    fun loadSettings(context: Context) {
        refreshRate.setValue(BoxManager.getInstance().settings.getValue(3))
        ringerMode.setValue(BoxManager.getInstance().settings.getValue(1))
        fontScale.setValue(BoxManager.getInstance().settings.getValue(21))
        timeout.setValue(BoxManager.getInstance().settings.getValue(19))
        orientation.setValue(BoxManager.getInstance().settings.getValue(2))
        densityLabel.setValue(BoxManager.getInstance().settings.getValue(23))
        brightness.setValue(BoxManager.getInstance().settings.getValue(22))
        languageName.setValue(BoxManager.getInstance().settings.getValue(44))
        // The resource string is the fallback label. It stays only when no slot's id equals
        // setting 7. If several slots match, the last one in the list wins.
        val string = context.getString(2131755104)
        deviceLabel.setValue(string)
        val selectedSlot = BoxManager.getInstance().settings.getValue(7)
        for (slot in BoxManager.getInstance().boxInfo.languages) {
            // Every element of languages must be a SlotInfo, or this cast throws ClassCastException.
            val slotInfo = slot as SlotInfo
            if (slotInfo.id == selectedSlot) {
                deviceLabel.setValue(slotInfo.name)
            }
        }
        val powerModes = context.getResources().getStringArray(2130903045)
        // clamp to the five entries of the array
        var index = BoxManager.getInstance().settings.getValue(36) - 1
        if (index > 4) {
            index = 4
        } else if (index < 0) {
            index = 0
        }
        powerMode.setValue(powerModes[index])
        cpuGovernor.setValue(BoxManager.getInstance().settings.getValue(24))
        memoryLimit.setValue(BoxManager.getInstance().settings.getValue(48))
        storageLimit.setValue(BoxManager.getInstance().settings.getValue(49))
        cameraLimit.setValue(BoxManager.getInstance().settings.getValue(50))
        networkType.setValue(BoxManager.getInstance().settings.getValue(25))
    }
}
