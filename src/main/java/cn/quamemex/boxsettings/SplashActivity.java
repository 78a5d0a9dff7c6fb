package cn.quamemex.boxsettings;

import J.q_2;
import J.u_2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.hostui.BaseActivity;
import app.hostui.InsetsPaddingListener;
import app.hostui.SplashCallback;
import app.hostui.SplashClickListener;

import java.util.WeakHashMap;

import app.callback.DispatchHolder;

import dialog.ConsentDialog;
import app.dialog.PrivacyPolicyDialog;

/**
 * Asks for two consents in order: first the privacy policy, then IP-address access. After that it
 * launches MainActivity.
 */
public class SplashActivity extends BaseActivity {

  public static final int DEFAULT_FLAG;

  static {
    DEFAULT_FLAG = 0;
  }

  @Override
  public final void onCreate(Bundle bundle) {

    super.onCreate(bundle);
    setContentView(R.layout.activity_splash);
    View container = findViewById(R.id.mActivitySplash);
    InsetsPaddingListener insetsListener = new InsetsPaddingListener(1);
    WeakHashMap viewCompatMap = u_2.a;
    q_2.c(container, insetsListener);

    SharedPreferences preferences = (SharedPreferences) DispatchHolder.getInstance().target;
    // Missing preferences count as not agreed, so the dialog is shown.
    boolean agreeTermsOfUsePrivacyPolicy = preferences != null && preferences.getBoolean("AgreePrivacyPolicy", false);
    if (!agreeTermsOfUsePrivacyPolicy) {
      PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
      // Cancel and confirm share a listener class and differ only by the flag, 0 or 1.
      dialog.cancelListener = new SplashClickListener(this, DEFAULT_FLAG);
      dialog.confirmListener = new SplashClickListener(this, 1);
      FragmentManager fragmentManager = getSupportFragmentManager();
      dialog.show(fragmentManager, "TermsPrivacyDialog");
    } else {
      checkIpAddressAgreement();
    }

  }

  public final void checkIpAddressAgreement() {

    SharedPreferences preferences = (SharedPreferences) DispatchHolder.getInstance().target;
    // Missing preferences or no saved agreement both show the consent dialog again.
    if (preferences == null || !preferences.getBoolean("AgreeGetIPAddress", false)) {
      ConsentDialog.show(getSupportFragmentManager(), 3, new SplashCallback(this), new SplashCallback(this));
    } else {
      startMainActivity(true);
    }
  }

  /**
   * MainActivity reads the flag from the "AgreeGetIPAddress" extra. Calling finish means Back
   * doesn't return to the splash.
   */
  public final void startMainActivity(boolean agreeGetIpAddress) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("AgreeGetIPAddress", agreeGetIpAddress);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    finish();
  }
}
