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
    var contextRef: WeakReference<Context>?
    var activityRef: WeakReference<Any>?
    val refresher: MultiCallback
    val debounce: CarInfoTimer
    val refreshRate: MutableLiveData<Int>
    val ringerMode: MutableLiveData<Int>
    val fontScale: MutableLiveData<Int>
    val timeout: MutableLiveData<Int>
    val soundMode: MutableLiveData<Int>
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
        contextRef = null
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
        refreshRate.j(BoxManager.getInstance().settings.getInt(3))
        ringerMode.j(BoxManager.getInstance().settings.getInt(1))
        fontScale.j(BoxManager.getInstance().settings.getInt(21))
        timeout.j(BoxManager.getInstance().settings.getInt(19))
        orientation.j(BoxManager.getInstance().settings.getInt(2))
        densityLabel.j(BoxManager.getInstance().settings.getInt(23))
        brightness.j(BoxManager.getInstance().settings.getInt(22))
        languageName.j(BoxManager.getInstance().settings.getInt(44))
        // The resource string is the fallback label. It stays only when no slot's slotIndex equals
        // setting 7. If several slots match, the last one in the list wins.
        val string = context.getString(2131755104)
        deviceLabel.j(string)
        val selectedSlot = BoxManager.getInstance().settings.getInt(7)
        for (slot in BoxManager.getInstance().boxInfo.slots) {
            // Every element of slots must be a SlotInfo, or this cast throws ClassCastException.
            val slotInfo = slot as SlotInfo
            if (slotInfo.slotIndex == selectedSlot) {
                deviceLabel.j(slotInfo.slotName)
            }
        }
        val powerModes = context.getResources().getStringArray(2130903045)
        // clamp to the five entries of the array
        var index = BoxManager.getInstance().settings.getInt(36) - 1
        if (index > 4) {
            index = 4
        } else if (index < 0) {
            index = 0
        }
        powerMode.j(powerModes[index])
        cpuGovernor.j(BoxManager.getInstance().settings.getInt(24))
        memoryLimit.j(BoxManager.getInstance().settings.getInt(48))
        storageLimit.j(BoxManager.getInstance().settings.getInt(49))
        cameraLimit.j(BoxManager.getInstance().settings.getInt(50))
        networkType.j(BoxManager.getInstance().settings.getInt(25))
    }
}
