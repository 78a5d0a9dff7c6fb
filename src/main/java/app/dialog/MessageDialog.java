/*
 * A confirm/cancel dialog fragment whose texts come from its arguments bundle. Static factories
 * store the confirm Action and the cancel listener on fields, put resource ids or strings under
 * fixed keys, and show the dialog under the tag "AlertDialog". onCreateView inflates the binding.
 * onViewCreated then resolves each text, preferring a nonzero resource id over the matching string
 * key, and wires the two buttons to DialogClickListener. onStart makes the dialog non-cancelable
 * and sizes its window, and onStop dismisses it.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.R;
import app.hostui.InsetsPaddingListener;
import app.net.tls2.BindingAdapters;
import app.settings.binding.ButtonsBinding;

public class MessageDialog extends DialogFragment {

    /**
     * Called by the cancel button after the dialog is dismissed; null means the button only
     * dismisses.
     */
    public AppResetListener listener;
    /**
     * Run by the confirm button after the dialog is dismissed; null means the button only
     * dismisses.
     */
    public Action callback;
    public ButtonsBinding binding;
    /**
     * These four texts are filled by onViewCreated from the arguments, and each falls back to an
     * empty string when its key is absent.
     */
    public String title;
    public String message;
    public String okText;
    public String cancelText;

    /**
     * @param manager    顶层拥有者
     * @param tipsResId  消息资源
     */
    public static MessageDialog createFromResIds(FragmentManager manager,
                                                 int tipsResId, int cancelId, int okId, Action runnable, AppResetListener cancelListener) {
        // cancelId 0 leaves no cancel text, so onViewCreated hides the cancel button and the divider.
        MessageDialog dialog = new MessageDialog();
        dialog.callback = runnable;
        dialog.listener = cancelListener;
        Bundle bundle = new Bundle();
        bundle.putInt("tipsResId", tipsResId);
        bundle.putInt("okTextResId", okId);
        bundle.putInt("cancelTextResId", cancelId);
        dialog.setArguments(bundle);
        dialog.show(manager, "AlertDialog");
        return dialog;
    }

    public static MessageDialog createWithTips(FragmentManager manager,
                                               String tips, Integer cancel, Integer ok, Action runnable, InsetsPaddingListener cancelListener) {
        MessageDialog dialog = new MessageDialog();
        dialog.callback = runnable;
        dialog.listener = cancelListener;
        Bundle bundle = new Bundle();
        // instanceof is false only for null, so a null tips leaves the key out and onViewCreated
        // falls back to an empty message.
        if (tips instanceof String) {
            bundle.putString("tips", tips);
        }
        // ok and cancel are unboxed here, so passing null for either throws NullPointerException.
        bundle.putInt("okTextResId", ok);
        bundle.putInt("cancelTextResId", cancel);
        dialog.setArguments(bundle);
        dialog.show(manager, "AlertDialog");
        return dialog;
    }


    /**
     * An empty or null cancel hides the cancel button and its divider; the texts are used as
     * given, not as resource ids.
     */
    public static MessageDialog createWithTexts(FragmentManager mgr, String tips, String cancel, String ok, Action runnable, AppResetListener cancelListener) {
        MessageDialog dialog = new MessageDialog();
        dialog.callback = runnable;
        dialog.listener = cancelListener;
        Bundle bundle = new Bundle();
        bundle.putString("tips", tips);
        bundle.putString("okText", ok);
        bundle.putString("cancelText", cancel);
        dialog.setArguments(bundle);
        dialog.show(mgr, "AlertDialog");
        return dialog;
    }

    public static void showTipsRes(FragmentManager manager, int resId) {
        // Cancel id 0 hides the cancel button, and both callbacks are null, so the single OK
        // button only closes the dialog.
        createFromResIds(manager, resId, 0, R.string.ok, null, null);
    }

    /**
     * 简化版消息提示，隐藏取消按钮，仅确认按钮
     */
    public static void showWithOk(FragmentManager manager, String tips, String ok) {
        // The empty cancel string is what hides the cancel button.
        createWithTexts(manager, tips, "", ok, null, null);
    }

    /**
     * 完整的AlertDialog消息提示，包含标题设置
     */
    public static void showFull(FragmentManager mgr, String titles, String tips, String cancel, String ok, Action runnable, AppResetListener cancelListener) {
        // Unlike the other factories, this one does not return the dialog it shows.
        MessageDialog dialog = new MessageDialog();
        dialog.callback = runnable;
        dialog.listener = cancelListener;
        Bundle bundle = new Bundle();
        // This is the only factory that sets a title. A nonempty title lets onStart size the height to
        // the content.
        bundle.putString("title", titles);
        bundle.putString("tips", tips);
        bundle.putString("okText", ok);
        bundle.putString("cancelText", cancel);
        dialog.setArguments(bundle);
        dialog.show(mgr, "AlertDialog");
    }


    @Override
    public void onStart() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // With this set, back presses and taps outside cannot close the dialog; only its
            // buttons can.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#55000000")));
                window.setDimAmount(0.8f);
                int dlgWidth = BindingAdapters.dpToPx(requireContext(), 320.0f);
                int dlgHeight = BindingAdapters.dpToPx(requireContext(), 240.0f);
                // Height is 240 dp by default, 180 dp when the title is empty and its view gets
                // hidden, and content height when a title is set. This relies on title being set
                // in onViewCreated and binding from onCreateView.
                if (binding.titleView.getVisibility() != View.GONE) {
                    if (TextUtils.isEmpty(title)) {
                        binding.titleView.setVisibility(View.GONE);
                        dlgHeight = BindingAdapters.dpToPx(requireContext(), 180.0f);
                    } else {
                        dlgHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = window.getWindowManager();
                Display display = wm.getDefaultDisplay();
                display.getMetrics(metrics);
                WindowManager.LayoutParams fragPars = window.getAttributes();
                window.setAttributes(fragPars);
                // The width is 320 dp in every case; only the height varies with the title.
                window.setLayout(dlgWidth, dlgHeight);
            }
        }
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on every stop means leaving the screen closes the dialog.
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss can raise once
        // state has been saved.
        dismissAllowingStateLoss();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BaseBundle args = getArguments();
        if (args != null) {
            int messageResId = args.getInt("tipsResId", 0);
            message = (messageResId != 0) ? getString(messageResId) : args.getString("tips", "");
            int titleResId = args.getInt("titleResId", 0);
            // No factory sets titleResId, so the title always comes from the "title" string, and
            // only showFull provides one.
            title = (titleResId != 0) ? getString(titleResId) : args.getString("title", "");
            int okTextResId = args.getInt("okTextResId", 0);
            okText = (okTextResId != 0) ? getString(okTextResId) : args.getString("okText", "");
            int cancelTextResId = args.getInt("cancelTextResId", 0);
            cancelText = (cancelTextResId != 0) ? getString(cancelTextResId) : args.getString("cancelText", "");
        }
        // primaryButton acts as cancel (kind 0) and secondaryButton as confirm (kind 1); both
        // dismiss the dialog before calling back.
        binding.primaryButton.setOnClickListener(new DialogClickListener(0, this));
        binding.secondaryButton.setOnClickListener(new DialogClickListener(1, this));
        if (TextUtils.isEmpty(cancelText)) {
            binding.primaryButton.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        } else {
            binding.primaryButton.setText(cancelText);
        }
        binding.secondaryButton.setText(okText);
        binding.subtitleView.setText(message);
        // The title is set even when empty; onStart then hides an empty title view and shortens
        // the dialog.
        binding.titleView.setText(title);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is set only here, and onStart and onViewCreated dereference it, so this must run first.
        return (binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.dialog_alert, container, false)).getRoot();
    }
}
