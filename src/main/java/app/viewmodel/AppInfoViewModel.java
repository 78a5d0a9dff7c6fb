/*
 * Exposes device details from BoxManager's boxInfo as LiveData for a screen, each filled once when
 * the model is created, with no later refresh here. Field initializers run before the constructor
 * body, so the first six holders and inputText exist before the version, model and description
 * holders are set. validLive turns true only for a uuid of at least 32 characters.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.box.BoxManager;

public final class AppInfoViewModel extends AndroidViewModel {
   /**
    * Snapshots. Later changes to boxInfo reach these holders only through an explicit setValue.
    */
   public final MutableLiveData uuidLive = new MutableLiveData(BoxManager.getInstance().boxInfo.uuid);
   /**
    * Holds boxInfo.platform, while descriptionLive below holds boxInfo.platformType.
    */
   public final MutableLiveData productCodeLive = new MutableLiveData(BoxManager.getInstance().boxInfo.platform);
   public final MutableLiveData hwVersionLive = new MutableLiveData(BoxManager.getInstance().boxInfo.hwVersion);
   public final MutableLiveData mfdLive = new MutableLiveData(BoxManager.getInstance().boxInfo.mfd);
   public final MutableLiveData boxNameLive = new MutableLiveData(BoxManager.getInstance().boxInfo.boxName);
   public final MutableLiveData wifiNameLive = new MutableLiveData(BoxManager.getInstance().boxInfo.wifiName);
   public final MutableLiveData boxVersionLive;
   public final MutableLiveData boxModelLive;
   public final MutableLiveData descriptionLive;
   public final MutableLiveData validLive;
   /**
    * Starts as an empty string rather than null, so observers never see a null text.
    */
   public final MutableLiveData inputText = new MutableLiveData("");

   public AppInfoViewModel(Application application) {
      super(application);
      // Build label holder; the instance is not kept
      new MutableLiveData("20251010102938V1.9.8");
      this.boxVersionLive = new MutableLiveData(BoxManager.getInstance().boxInfo.ver);
      this.boxModelLive = new MutableLiveData(BoxManager.getInstance().boxInfo.productType);
      this.descriptionLive = new MutableLiveData(BoxManager.getInstance().boxInfo.platformType);
      // Starts false, so observers see false for a uuid shorter than 32 characters.
      this.validLive = new MutableLiveData(Boolean.FALSE);
      // uuid must be non-null here. Only a uuid of 32 or more characters marks validLive true.
      if (BoxManager.getInstance().boxInfo.uuid.length() >= 32) {
         // setValue requires the main thread, so this model must be built there whenever the uuid
         // is long enough to reach this line.
         this.validLive.setValue(Boolean.TRUE);
      }

   }
}
