/*
 * Answers the IP-address consent dialog for SplashActivity. Confirming writes AgreeGetIPAddress as
 * true before starting the main activity with true; cancelling starts it with false and writes
 * nothing.
 */
package app.hostui;

import app.callback.DispatchHolder;
import app.dialog.IpAgreeListener;
import app.dialog.OnConfirmListener;

import cn.quamemex.boxsettings.SplashActivity;

public final class SplashCallback implements OnConfirmListener, IpAgreeListener {

  public final SplashActivity activity;

  public SplashCallback(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {
    this.activity.startMainActivity(false);
  }

  @Override
  public void onConfirm() {
    DispatchHolder.getInstance().putPreference(Boolean.TRUE, "AgreeGetIPAddress");
    this.activity.startMainActivity(true);
  }
}
