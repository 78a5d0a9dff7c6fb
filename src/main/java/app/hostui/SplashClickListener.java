/*
 * Handles SplashActivity button clicks by mode: mode 0 writes AgreePrivacyPolicy as true and moves
 * on to the IP-address agreement check, and any other mode closes the activity.
 */
package app.hostui;

import android.view.View;

import app.callback.DispatchHolder;

import cn.quamemex.boxsettings.SplashActivity;

public final class SplashClickListener implements View.OnClickListener {

  public final int mode;
  public final SplashActivity activity;

  public SplashClickListener(SplashActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {

    switch (this.mode) {
      case 0:
        DispatchHolder.getInstance().putPreference(Boolean.TRUE, "AgreePrivacyPolicy");
        this.activity.checkIpAddressAgreement();
        break;
      default:
        this.activity.finish();
        break;
    }
  }
}
