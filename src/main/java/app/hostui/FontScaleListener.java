/*
 * Watches configuration changes for the owning BaseActivity. When the new font scale is positive,
 * it copies the application's current scaled density into the activity's baseScaledDensity, and
 * the next applyCustomDensity call uses that value to derive text size.
 */
package app.hostui;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public final class FontScaleListener implements ComponentCallbacks {

  public final BaseActivity activity;
  public final Application application;

  public FontScaleListener(BaseActivity activity, Application application) {
    this.activity = activity;
    this.application = application;
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    if (newConfig.fontScale > 0.0f) {
      BaseActivity target = this.activity;
      float scaledDensity = this.application.getResources().getDisplayMetrics().scaledDensity;
      target.baseScaledDensity = scaledDensity;
    }
  }

  @Override
  public final void onLowMemory() {
  }
}
