/*
 * Shows a fixed-size dialog with a caption, one edit field and two buttons. show copies the
 * caption, initial text, button labels and listener into fields, then displays the dialog under
 * the tag InputDialog. onCreateView inflates the binding. onViewCreated fills the views from those
 * fields and attaches InputDialogButtonListener: mode 0 on the first button, mode 1 on the second.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.quamemex.boxsettings.R;

import app.net.tls2.BindingAdapters;
import app.settings.binding.TwoButtonEditBinding;

public class InputDialog extends DialogFragment
{
	public String titleText;
	public String initialText;
	public String cancelText;
	public String confirmText;
	/**
	 * Receives the confirmed text; it is set only by show, so it stays null otherwise.
	 */
	public InputResultListener callback;
	public TwoButtonEditBinding binding;

    // 显示输入对话框的静态方法，传入Fragment管理器和相关参数
    public static void show(FragmentManager fragmentManager, String message, String initialText, String cancelText, String confirmText, InputResultListener listener)
	{
		InputDialog dialog = new InputDialog();
		dialog.titleText = message;
		dialog.initialText = initialText;
		dialog.cancelText = cancelText;
		dialog.confirmText = confirmText;
		dialog.callback = listener;
		dialog.show(fragmentManager, "InputDialog");
	}

	@Override public final void onStart()
	{
		Dialog dialog = getDialog();
		if(dialog != null)
		{
			Window window = dialog.getWindow();
			if(window != null)
			{
				window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
				window.setDimAmount(0.8f);
				DisplayMetrics dm = new DisplayMetrics();
				window.getWindowManager().getDefaultDisplay().getMetrics(dm);
				window.setAttributes(window.getAttributes());
				// The window is always 320 by 232 dp, whatever the screen size or orientation.
				int height = BindingAdapters.dpToPx(requireContext(), 232.0f);
				int width = BindingAdapters.dpToPx(requireContext(), 320.0f);
				window.setLayout(width, height);
			}
		}
		super.onStart();
	}

	// 设置标题和输入框，绑定按钮点击监听
	@Override public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		// binding was set in onCreateView, which the fragment lifecycle runs before this method.
		binding.captionView.setText(titleText);
		binding.inputField.setText(initialText);
		binding.firstButton.setText(cancelText);
		binding.secondButton.setText(confirmText);
		binding.firstButton.setOnClickListener(new InputDialogButtonListener(this, 0));
		binding.secondButton.setOnClickListener(new InputDialogButtonListener(this, 1));
	}

	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		TwoButtonEditBinding inflatedBinding = DataBindingUtil.inflate(inflater, R.layout.two_button_edit, container, false);
		binding = inflatedBinding;
		return inflatedBinding.getRoot();
	}
}
