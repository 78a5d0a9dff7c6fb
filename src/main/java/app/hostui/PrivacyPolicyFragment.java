/*
 * Shows the privacy policy page in a WebView inside a fragment that slides up from the bottom and
 * slides back down when removed. onCreateView inflates the data-bound layout. onViewCreated then
 * configures the WebView, re-applies the host activity's custom density, registers a back-press
 * callback tied to the view lifecycle and wires the close image. dismissAndShowDialog removes the
 * fragment and reopens the dialog reached through dialogHolder.
 */
package app.hostui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;

import androidx.activity.ComponentActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

import app.dialog.MultiCallback;
import app.dialog.PrivacyLinkSpan;
import app.settings.binding.WebViewBinding;
import app.service.ServiceHolder;
import app.common.ContextHolder;
import cn.quamemex.boxsettings.R;

public class PrivacyPolicyFragment extends Fragment {

  /**
   * When set, dismissAndShowDialog reopens the dialog found through its target chain; when null,
   * it only removes the fragment.
   */
  public MultiCallback dialogHolder;
  public WebViewBinding binding;

  public final void dismissAndShowDialog() {
    Dialog dialog;

    // The removal transaction runs only when isAdded() returns true.
    if (isAdded()) {

      FragmentManager fragmentManager = getParentFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.remove(this);

      fragmentTransaction.commit();
    }

    MultiCallback holder = dialogHolder;
    if (holder != null) {

      // Walks holder.target and then ContextHolder.target to reach the PrivacyLinkSpan whose
      // dialog is shown again; the casts fail if either target has another type.
      PrivacyLinkSpan span = ((PrivacyLinkSpan) ((ContextHolder) holder.target).target);
      dialog = span.dialog.getDialog();
      // A missing dialog throws NullPointerException here, before show() is reached.
      Objects.requireNonNull(dialog);
      dialog.show();
    }
  }

  @Override
  public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom) : AnimationUtils.loadAnimation(getActivity(),
        R.anim.slide_out_bottom);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    WebViewBinding inflate = DataBindingUtil.inflate(inflater, R.layout.fragment_privacy_policy, container, false);
    this.binding = inflate;
    inflate.setLifecycleOwner(this);
    return this.binding.getRoot();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {

    WebSettings webSettings = this.binding.webView.getSettings();
    // JavaScript is enabled before loading, and the client later evaluates a script on the
    // finished page.
    webSettings.setJavaScriptEnabled(true);
    this.binding.webView.loadUrl("https://policy.example/app-privacy-policy.html");
    // The client is set right after loadUrl starts; its onPageFinished triggers the language
    // script.
    this.binding.webView.setWebViewClient(new PolicyWebViewClient(this));
    BaseActivity baseActivity = (BaseActivity) getActivity();

    if (baseActivity != null) {
      // Applies the same density scaling as BaseActivity.onCreate; the cast above fails if the
      // host is not a BaseActivity.
      baseActivity.applyCustomDensity(getActivity(), getActivity().getApplication());
    }

    ComponentActivity componentActivity = requireActivity();
    LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
    if (viewLifecycleOwner == null) {
      throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
    }
    // Tied to the view's lifecycle owner, so the callback is removed when the view is destroyed.
    componentActivity.getOnBackPressedDispatcher().addCallback(viewLifecycleOwner, new PolicyBackCallback(this));
    this.binding.imageView.setOnClickListener(new ServiceHolder(6, this));
  }
}
