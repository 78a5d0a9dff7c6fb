/*
 * Serves three roles chosen by the caller. As a window-insets listener, it pads the view by the
 * insets of type mask 7 and passes the insets on unchanged. As a reset action, it posts a
 * "resetApp" command through BoxManager. As a cancel handler, it writes the IgnoreVersion
 * preference.
 */
package app.hostui;

import android.view.View;

import app.box.BoxManager;
import app.callback.DispatchHolder;
import app.dialog.Action;
import app.dialog.AppResetListener;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.concurrent.ConcurrentHashMap;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener, AppResetListener, Action {

  public final int mode;

  public InsetsPaddingListener(int mode) {
    this.mode = mode;
  }

  @Override
  public void onCancel() {
    // Stores the car brand followed by '_' under the IgnoreVersion key.
    DispatchHolder.getInstance().putPreference(BoxManager.getInstance().boxInfo.carBrand + '_', "IgnoreVersion");
  }

  @Override
  public void run() {
    BoxManager boxManager = BoxManager.getInstance();
    // Capacity 1 because the request carries only the cmd entry.
    ConcurrentHashMap params = new ConcurrentHashMap(1);
    params.put("cmd", "resetApp");
    boxManager.postRequest(params, null);
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {

    // Mode 0 and every other mode apply the same padding, so the mode does not change the outcome
    // here.
    switch (mode) {
      case 0: {
        Insets insetsF = insets.getInsets(7);
        view.setPadding(insetsF.left,
                        insetsF.top,
                        insetsF.right,
                        insetsF.bottom);
        return insets;
      }

      default: {
        Insets statusBars = insets.getInsets(7);
        view.setPadding(statusBars.left, statusBars.top, statusBars.right, statusBars.bottom);
        return insets;
      }
    }
  }
}
