/*
 * Observer for one of twelve integer settings in SummaryViewModel, with kind saying which. Each
 * change logs the value, cancels the model's single shared debounce, replaces its task with a
 * SettingApplier that carries the value and an applier kind, and starts it again. Because all
 * observers share that one debounce and task field, only the most recently assigned applier is
 * held. Observer kinds and applier kinds are different numberings, and SettingApplier then maps
 * its kind to a setting id.
 */
package app.viewmodel;

import android.util.Log;

import androidx.lifecycle.Observer;

import app.callback.Logger;

public final class OtherSettingsObserver implements Observer {
   public final SummaryViewModel viewModel;
   public final int kind;

   public OtherSettingsObserver(SummaryViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }

   @Override
   public final void onChanged(Object value) {
      Integer it;
      switch(this.kind) {
         case 0:
            // A null value is logged as "null" and passed on. SettingApplier unboxes it only when
            // the timer finishes.
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "mediaDelay，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 5 becomes setting 21 in SettingApplier. The task is set between cancel
            // and start, so the restarted run uses this value.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 5);
            this.viewModel.debounce.start();
            return;
         case 1:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "mediaPacketLen，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 6 becomes setting 48.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 6);
            this.viewModel.debounce.start();
            return;
         case 2:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "ttsPacketLen，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 4 becomes setting 49.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 4);
            this.viewModel.debounce.start();
            return;
         case 3:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "vrPacketLen，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 9 becomes setting 50.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 9);
            this.viewModel.debounce.start();
            return;
         case 4:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "naviVolume，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // 11 matches no listed case in SettingApplier, so it takes that class's default
            // branch, setting 25.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 11);
            this.viewModel.debounce.start();
            return;
         case 5:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "echoDelay，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 7 becomes setting 19.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 7);
            this.viewModel.debounce.start();
            return;
         case 6:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "startDelay，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 10 becomes setting 20.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 10);
            this.viewModel.debounce.start();
            return;
         case 7:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "dpi，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 8 becomes setting 1.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 8);
            this.viewModel.debounce.start();
            return;
         case 8:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "bitRate，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 1 becomes setting 2.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 1);
            this.viewModel.debounce.start();
            return;
         case 9:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "mediaQuality，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 3 becomes setting 22.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 3);
            this.viewModel.debounce.start();
            return;
         case 10:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "callQuality，onChanged: " + it);
            this.viewModel.debounce.cancel();
            // Applier kind 2 becomes setting 23.
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 2);
            this.viewModel.debounce.start();
            return;
         // Covers kind 11 and every number not listed, including negatives. It passes applier kind
         // 0, which becomes setting 24.
         default:
            it = (Integer)value;
            Logger.log(Log.DEBUG, "OtherSettingsViewModel", "navChannel，onChanged: " + it);
            this.viewModel.debounce.cancel();
            this.viewModel.debounce.task = new SettingApplier(this.viewModel, it, 0);
            this.viewModel.debounce.start();
            return;
      }
   }
}
