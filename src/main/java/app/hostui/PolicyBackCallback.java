/*
 * A back handler, enabled from the start, that sends system back to the page's
 * dismissAndShowDialog.
 */
package app.hostui;

import androidx.activity.OnBackPressedCallback;

/**
 * System back on the privacy policy page: leaves the page and shows the dialog again, as the back
 * arrow does.
 */
public final class PolicyBackCallback extends OnBackPressedCallback {

  public final PrivacyPolicyFragment fragment;

  public PolicyBackCallback(PrivacyPolicyFragment fragment) {
    // true enables the callback at once, so it takes every back press while it is registered.
    super(true);
    this.fragment = fragment;
  }

  @Override
  public final void handleOnBackPressed() {
    this.fragment.dismissAndShowDialog();
  }
}
