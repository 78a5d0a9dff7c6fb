package app.hostui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;

import androidx.fragment.app.G_2;
import androidx.fragment.app.O_2;
import androidx.fragment.app.z_2;

import java.util.Objects;

import app.dialog.MultiCallback;
import app.dialog.PrivacyLinkSpan;
import app.settings.binding.WebViewBinding;
import clicks.ServiceHolder;
import app.common.ContextHolder;

/**
 * Shows the privacy policy page in a WebView and, on dismissal, shows the dialog reachable through
 * dialogHolder again.
 */
public class PrivacyPolicyFragment extends androidx.fragment.app.p_2 {

  public MultiCallback dialogHolder;
  public WebViewBinding binding;

  public final void dismissAndShowDialog() {
    Dialog dialog;

    // The removal transaction runs only when q() returns true.
    if (q()) {

      G_2 fragmentManager = n();
      androidx.fragment.app.a fragmentTransaction = new androidx.fragment.app.a(fragmentManager);
      fragmentTransaction.g(this);

      fragmentTransaction.d(false);
    }

    MultiCallback holder = dialogHolder;
    if (holder != null) {

      PrivacyLinkSpan span = ((PrivacyLinkSpan) ((ContextHolder) holder.target).span);
      dialog = span.dialog.e0;
      // A null dialog throws here rather than at show().
      Objects.requireNonNull(dialog);
      dialog.show();
    }
  }

  @Override
  public final Animation u(boolean enter) {
    return enter ? AnimationUtils.loadAnimation(j(), 2130772004) : AnimationUtils.loadAnimation(j(),
        2130772005);
  }

  @Override
  public final View v(LayoutInflater inflater, ViewGroup container) {
    WebViewBinding inflate = (WebViewBinding) androidx.databinding.c.a(inflater, 2131492927, container);
    this.binding = inflate;
    inflate.p0(this);
    return this.binding.f;
  }

  @Override
  public final void F(View view) {

    WebSettings webSettings = this.binding.webView.getSettings();
    // JavaScript must be on for the language script run in onPageFinished.
    webSettings.setJavaScriptEnabled(true);
    this.binding.webView.loadUrl("https://policy.example/app-privacy-policy.html");
    this.binding.webView.setWebViewClient(new PolicyWebViewClient(this));
    BaseActivity baseActivity = (BaseActivity) j();

    // Reapplies the custom density to the host activity when one is attached.
    if (baseActivity != null) {
      baseActivity.applyCustomDensity(j(), j().getApplication());
    }

    androidx.activity.d_2 componentActivity = I();
    O_2 viewLifecycleOwner = N;
    // The view lifecycle owner is required before registering the callback below.
    if (viewLifecycleOwner == null) {
      throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
    }
    componentActivity.h.a(viewLifecycleOwner, new z_2(this));
    this.binding.imageView.setOnClickListener(new ServiceHolder(6, this));
  }
}
