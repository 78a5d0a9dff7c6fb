/*
 * A single-message dialog with one action button. onCreateView inflates the data-binding layout
 * and keeps the binding. onViewCreated writes the message field into the message view when it is
 * not null, and attaches a ServiceHolder built with 10 to the button. onStart fixes the window at
 * 320 by 240 dp over a translucent dark background with dimming. Because the message is read only
 * in onViewCreated, it must be set before the view is created for it to show.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.net.tls2.BindingAdapters;
import app.settings.binding.ActionBinding;
import app.service.ServiceHolder;
import cn.quamemex.boxsettings.R;

/**
 * 单个消息提示
 */
public class SimpleDialog extends DialogFragment {

    /**
     * Assigned in onCreateView and used in onViewCreated.
     */
    public ActionBinding binding;
    /**
     * Set by the caller before the view exists; null keeps the layout's own text.
     */
    public String message;
    public Context context;

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Dialogs in this package share the same translucent black background and 0.8 dim
                // amount.
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
                window.setDimAmount(0.8f);
                int dlgWidth = BindingAdapters.dpToPx(requireContext(), 320.0f);
                int dlgHeight = BindingAdapters.dpToPx(requireContext(), 240.0f);
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = window.getWindowManager();
                Display display = wm.getDefaultDisplay();
                display.getMetrics(metrics);
                WindowManager.LayoutParams fragPars = window.getAttributes();
                window.setAttributes(fragPars);
                // The size is fixed at 320 by 240 dp whatever the message length or screen size.
                window.setLayout(dlgWidth, dlgHeight);
            }
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (message != null) {
            binding.messageView.setText(message);
        }
        binding.actionButton.setOnClickListener(new ServiceHolder(10, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (binding = DataBindingUtil.inflate(inflater, R.layout.dialog_copy_feedback_encode, container, false)).getRoot();
    }
}
