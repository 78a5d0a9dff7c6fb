/*
 * Handles dialog results for the settings screen of SettingsViewModel2. A confirmed text input
 * renames the box, the Wi-Fi or the Bluetooth name according to mode. run() posts a reset command,
 * and onWifiChannelChanged updates the label and sends the channel. Each request goes to
 * BoxManager with the model's updater as the callback.
 */
package app.viewmodel;

import android.text.TextUtils;

import app.box.BoxManager;
import app.dialog.Action;
import app.dialog.InputResultListener;

import java.util.concurrent.ConcurrentHashMap;

public final class NameChangeListener implements InputResultListener, Action {
   public final int mode;
   public final SettingsViewModel2 viewModel;

   public NameChangeListener(SettingsViewModel2 viewModel, int mode) {
      this.mode = mode;
      this.viewModel = viewModel;
   }

   public void onWifiChannelChanged(int selectedChannel, boolean is5GHz) {
      // For example, channel 36 with is5GHz true shows "5GHz/36", and channel 6 otherwise shows
      // "2.4GHz/6". The label is set before the request is sent.
      if (is5GHz) {
         this.viewModel.wifiChannelLabel.setValue("5GHz/" + selectedChannel);
      } else {
         this.viewModel.wifiChannelLabel.setValue("2.4GHz/" + selectedChannel);
      }

      // Setting 42 receives only the channel number; the band appears only in the label.
      BoxManager.getInstance().setSettingById(42, selectedChannel, this.viewModel.updater);
   }

   @Override
   public void run() {
      BoxManager manager = BoxManager.getInstance();
      // Capacity 1 fits the single "cmd" entry.
      ConcurrentHashMap request = new ConcurrentHashMap<>(1);
      request.put("cmd", "reset");
      manager.postRequest(request, this.viewModel.updater);
   }

   @Override
   public void onInputConfirmed(String result) {
      SettingsViewModel2 model = this.viewModel;
      switch(this.mode) {
         case 1:
            // Null or empty input, and a name equal to the current one, both send nothing.
            if (!TextUtils.isEmpty(result) && !result.equals(BoxManager.getInstance().boxInfo.boxName)) {
               BoxManager.getInstance().setItem("boxName", result, model.updater);
            }
            break;
         case 5:
            if (!TextUtils.isEmpty(result) && !result.equals(BoxManager.getInstance().boxInfo.wifiName)) {
               BoxManager.getInstance().setItem("wifiName", result, model.updater);
            }
            break;
         // Any mode other than 1 and 5 edits the Bluetooth name. It is compared with boxInfo.bt
         // but sent under the key "btName".
         default:
            if (!TextUtils.isEmpty(result) && !result.equals(BoxManager.getInstance().boxInfo.bt)) {
               BoxManager.getInstance().setItem("btName", result, model.updater);
            }
      }
   }
}
