/*
 * Gives every subclass activity a screen density computed from the display size and writes it on
 * create into both the application's and the activity's display metrics. The first call records
 * the original density and scaled density, and registers a FontScaleListener that refreshes the
 * scaled base on configuration changes; onDestroy unregisters that listener. Text keeps the user's
 * font scale because scaled density is derived from the stored ratio of the two originals.
 */
package app.hostui;

import android.util.Log;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import app.callback.Logger;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

  public float baseDensity;
  public float baseScaledDensity;
  /** Registered on the application with the base values; unregistered when this activity ends. */
  public FontScaleListener fontScaleListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    applyCustomDensity(this, this.getApplication());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (fontScaleListener != null) {
      getApplication().unregisterComponentCallbacks(fontScaleListener);
    }
  }

  // Scales the density so that the shorter screen side spans 420 dp.
  public final void applyCustomDensity(Activity hostActivity, Application application) {
    float targetDensity;
    DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
    // Only the first call records the originals, because later calls would read metrics that this
    // method has already overwritten.
    if (baseDensity == 0.0f) {
      baseDensity = displayMetrics.density;
      baseScaledDensity = displayMetrics.scaledDensity;
      fontScaleListener = new FontScaleListener(this, application);
      application.registerComponentCallbacks(fontScaleListener);
    }

    Logger.log(Log.DEBUG, "BaseActivity", "setCustomDensity: wh=" + displayMetrics.widthPixels + 'x' + displayMetrics.heightPixels);
    // For example, a 1080x2340 portrait screen gives 1080 / 420 ≈ 2.571; a 2340x1080 landscape
    // screen takes the height branch and gives the same value.
    targetDensity = (float) displayMetrics.widthPixels / 420.0f;
    if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
      targetDensity = (float) displayMetrics.heightPixels / 420.0f;
    }

    Logger.log(Log.DEBUG, "BaseActivity", "setCustomDensity: targetDensity=" + targetDensity);
    // 160 is the baseline dpi for density 1.0, so 2.571 becomes (int) 411.4 = 411.
    int targetDensityDpi = (int) (160.0f * targetDensity);
    Logger.log(Log.DEBUG, "BaseActivity", "setCustomDensity: targetDensityDpi=" + targetDensityDpi);
    displayMetrics.density = targetDensity;
    // Keeps the original font-scale ratio: originals of 3.0 and 3.3 give 3.3 / 3.0 × 2.571 ≈
    // 2.829.
    displayMetrics.scaledDensity = this.baseScaledDensity / this.baseDensity * targetDensity;
    displayMetrics.densityDpi = targetDensityDpi;
    // The activity's metrics receive the same three values, so views inflated through the activity
    // use them as well.
    DisplayMetrics activityMetrics = hostActivity.getResources().getDisplayMetrics();
    activityMetrics.density = targetDensity;
    activityMetrics.scaledDensity = displayMetrics.scaledDensity;
    activityMetrics.densityDpi = targetDensityDpi;
  }
}
