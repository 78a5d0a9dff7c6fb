package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.box.BoxManager;
import app.callback.CarInfoTimer;
import app.settings.SettingsFragment;

/**
 * Mirrors fields of BoxManager's boxInfo into LiveData for the settings screen.
 */
public final class SettingsViewModel extends ViewModel {
   public SettingsFragment config;
   public final CarInfoTimer debouncer = new CarInfoTimer(this);
   public final MutableLiveData primaryLive = new MutableLiveData();
   public final MutableLiveData secondaryLive = new MutableLiveData();
   public final MutableLiveData idLive = new MutableLiveData();
   public final MutableLiveData nameLive = new MutableLiveData();

   public SettingsViewModel() {
      // Values are read once here. Call loadSettings again to pick up later changes to boxInfo.
      this.loadSettings();
   }

   public final void loadSettings() {
      this.primaryLive.setValue(BoxManager.getInstance().boxInfo.manufacturer);
      this.secondaryLive.setValue(BoxManager.getInstance().boxInfo.model);
      this.idLive.setValue(String.valueOf(BoxManager.getInstance().boxInfo.androidVersion));
      // "0x0" stands for an unset value and is shown as empty
      if ("0x0".equals(BoxManager.getInstance().boxInfo.resolution)) {
         this.nameLive.setValue("");
      } else {
         // A null resolution also lands here, because the constant is on the left of equals.
         this.nameLive.setValue(BoxManager.getInstance().boxInfo.resolution);
      }

   }
}
