/*
 * When the privacy page finishes loading, runs a script that returns the browser language and
 * hands the result to JsResultLogger. It uses the fragment's bound WebView, not the view argument.
 */
package app.hostui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PolicyWebViewClient extends WebViewClient {

  public final PrivacyPolicyFragment fragment;

  public PolicyWebViewClient(PrivacyPolicyFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    this.fragment.binding.webView.evaluateJavascript("(function() { return navigator.language || navigator.userLanguage; })();", new JsResultLogger());
  }
}
