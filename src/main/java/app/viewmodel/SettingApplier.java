/*
 * Task run by the summary model's debounce once the delay ends. It holds one value and a kind, and
 * the kind picks a setting id. When the timer finishes, it reads the current value of that id from
 * BoxManager and calls setSettingById with the model's refresher only on a mismatch. Each change
 * builds a new instance, so the fields never change after construction.
 */
package app.viewmodel;

import app.box.BoxManager;
import app.callback.DebounceTask;

public final class SettingApplier implements DebounceTask {
   public final int kind;
   public final SummaryViewModel viewModel;
   public final Integer value;

   public SettingApplier(SummaryViewModel viewModel, Integer value, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
      this.value = value;
   }

   // Sends the setting only when it differs from the stored one
   @Override
   public final void onTimerFinished() {
      SummaryViewModel model = this.viewModel;
      // newValue.intValue() unboxes, so a null value throws NullPointerException here, before
      // anything is sent.
      Integer newValue = this.value;
      // Kind to id: 0→24, 1→2, 2→23, 3→22, 4→49, 5→21, 6→48, 7→19, 8→1, 9→50, 10→20, and anything
      // else→25.
      switch(this.kind) {
         case 0:
            // Compares as int, not as Integer references. The stored value is read when the timer
            // fires, not when the task was built. For example, stored 30 against new 30 sends
            // nothing, while new 35 sends.
            if (BoxManager.getInstance().settings.getValue(24) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(24, newValue, model.refresher);
            }

            return;
         case 1:
            if (BoxManager.getInstance().settings.getValue(2) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(2, newValue, model.refresher);
            }

            return;
         case 2:
            if (BoxManager.getInstance().settings.getValue(23) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(23, newValue, model.refresher);
            }

            return;
         case 3:
            if (BoxManager.getInstance().settings.getValue(22) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(22, newValue, model.refresher);
            }

            return;
         case 4:
            if (BoxManager.getInstance().settings.getValue(49) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(49, newValue, model.refresher);
            }

            return;
         case 5:
            if (BoxManager.getInstance().settings.getValue(21) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(21, newValue, model.refresher);
            }

            return;
         case 6:
            if (BoxManager.getInstance().settings.getValue(48) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(48, newValue, model.refresher);
            }

            return;
         case 7:
            if (BoxManager.getInstance().settings.getValue(19) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(19, newValue, model.refresher);
            }

            return;
         case 8:
            if (BoxManager.getInstance().settings.getValue(1) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(1, newValue, model.refresher);
            }

            return;
         case 9:
            if (BoxManager.getInstance().settings.getValue(50) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(50, newValue, model.refresher);
            }

            return;
         case 10:
            if (BoxManager.getInstance().settings.getValue(20) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(20, newValue, model.refresher);
            }

            return;
         // Reached by kind 11 from the naviVolume observer and by any other unlisted number.
         default:
            if (BoxManager.getInstance().settings.getValue(25) != newValue.intValue()) {
               BoxManager.getInstance().setSettingById(25, newValue, model.refresher);
            }

            return;
      }
   }
}
