/*
 * Observer that answers each change by restarting the view model's debouncer, cancel then start.
 * The kind chosen at construction picks a branch, but all branches run the same steps. The value
 * is only cast, never used.
 */
package app.viewmodel;

import androidx.lifecycle.Observer;

public final class DelayRestartObserver implements Observer {
   public final SettingsViewModel viewModel;
   public final int kind;

   public DelayRestartObserver(SettingsViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }

   @Override
   public final void onChanged(Object value) {
      SettingsViewModel model;
      switch(this.kind) {
         // Kinds 0, 1 and any other number take identical paths.
         case 0: {
            // The value must be a String or null. Anything else throws ClassCastException before
            // the debouncer is touched.
            String changedValue = (String)value;
            model = this.viewModel;
            // Cancel comes before start in every branch.
            model.debouncer.cancel();
            model.debouncer.start();
            return;
         }
         case 1: {
            String changedValue = (String)value;
            model = this.viewModel;
            model.debouncer.cancel();
            model.debouncer.start();
            return;
         }
         default: {
            String changedValue = (String)value;
            model = this.viewModel;
            model.debouncer.cancel();
            model.debouncer.start();
            return;
         }
      }
   }
}
