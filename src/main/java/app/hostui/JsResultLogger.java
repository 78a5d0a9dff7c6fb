/*
 * Logs the string returned by a WebView JavaScript evaluation under the PrivacyPolicyFragment tag,
 * after casting it from the untyped callback value.
 */
package app.hostui;

import android.webkit.ValueCallback;

import app.callback.Logger;

public final class JsResultLogger implements ValueCallback {

  @Override
  public final void onReceiveValue(Object value) {
    Logger.print("PrivacyPolicyFragment", "onReceiveValue: " + (String) value);
  }
}
