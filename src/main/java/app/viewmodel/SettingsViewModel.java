/*
 * Holds car details and screen resolution from BoxManager's boxInfo as text LiveData for a
 * settings screen. The constructor fills them through loadSettings, which can be called again to
 * refresh from boxInfo. The debouncer is bound to this model and restarted by DelayRestartObserver
 * on each change.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.box.BoxManager;
import app.callback.CarInfoTimer;
import app.settings.SettingsFragment;

public final class SettingsViewModel extends ViewModel {
   public SettingsFragment config;
   /**
    * Built with this during field initialization, before the constructor body runs loadSettings.
    */
   public final CarInfoTimer debouncer = new CarInfoTimer(this);
   public final MutableLiveData carBrand = new MutableLiveData();
   public final MutableLiveData carModel = new MutableLiveData();
   public final MutableLiveData carYear = new MutableLiveData();
   public final MutableLiveData resolution = new MutableLiveData();

   public SettingsViewModel() {
      // setValue requires the main thread, so this model must be created there.
      this.loadSettings();
   }

   public final void loadSettings() {
      this.carBrand.setValue(BoxManager.getInstance().boxInfo.carBrand);
      this.carModel.setValue(BoxManager.getInstance().boxInfo.model);
      // Converted to text so that carYear holds a String like the other holders.
      this.carYear.setValue(String.valueOf(BoxManager.getInstance().boxInfo.carYear));
      // "0x0" stands for an unset value and is shown as empty
      if ("0x0".equals(BoxManager.getInstance().boxInfo.resolution)) {
         this.resolution.setValue("");
      } else {
         // Calling equals on the literal keeps a null resolution from throwing; null and values
         // such as "1920x1080" pass through unchanged.
         this.resolution.setValue(BoxManager.getInstance().boxInfo.resolution);
      }

   }
}
