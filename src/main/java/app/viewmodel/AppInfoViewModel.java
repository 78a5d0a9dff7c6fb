package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.box.BoxManager;

/**
 * Every value is a snapshot of boxInfo taken at construction. Later changes to boxInfo do not
 * reach these fields.
 */
public final class AppInfoViewModel extends AndroidViewModel {
   public final MutableLiveData keyLive = new MutableLiveData(BoxManager.getInstance().boxInfo.uuid);
   public final MutableLiveData modeLive = new MutableLiveData(BoxManager.getInstance().boxInfo.platform);
   public final MutableLiveData tokenLive = new MutableLiveData(BoxManager.getInstance().boxInfo.hwVersion);
   public final MutableLiveData serverLive = new MutableLiveData(BoxManager.getInstance().boxInfo.mfd);
   public final MutableLiveData boxNameLive = new MutableLiveData(BoxManager.getInstance().boxInfo.boxName);
   public final MutableLiveData wifiNameLive = new MutableLiveData(BoxManager.getInstance().boxInfo.wifiName);
   public final MutableLiveData firmwareLive;
   public final MutableLiveData hardwareLive;
   public final MutableLiveData serialLive;
   public final MutableLiveData validLive;
   public final MutableLiveData inputText = new MutableLiveData("");

   public AppInfoViewModel(Application application) {
      super(application);
      // Build label holder; the instance is not kept
      new MutableLiveData("20251010102938V1.9.8");
      this.firmwareLive = new MutableLiveData(BoxManager.getInstance().boxInfo.ver);
      this.hardwareLive = new MutableLiveData(BoxManager.getInstance().boxInfo.productType);
      this.serialLive = new MutableLiveData(BoxManager.getInstance().boxInfo.platformType);
      // Starts false, so observers see false for a key shorter than 32 characters.
      this.validLive = new MutableLiveData(Boolean.FALSE);
      // key must be non-null here. Only a key of 32 or more characters marks validLive true.
      if (BoxManager.getInstance().boxInfo.uuid.length() >= 32) {
         this.validLive.setValue(Boolean.TRUE);
      }

   }
}
