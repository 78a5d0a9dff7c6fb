/*
 * Handles clicks on InputDialog's buttons: mode 0 only dismisses, and any other mode checks the
 * entered text and passes it to the dialog's callback.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;

import app.util.ToastUtils;

public final class InputDialogButtonListener implements View.OnClickListener
{
	public final int mode;
	public final InputDialog dialog;

	public InputDialogButtonListener(InputDialog dialog, int mode)
	{
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override public final void onClick(View view)
	{
		switch(mode)
		{
			case 0:
				this.dialog.dismiss();
				break;
			default:
				InputDialog dialog = this.dialog;
				String inputText = dialog.binding.inputField.getText().toString();
				// Null or empty text shows a toast and keeps the dialog open, while text of only
				// spaces passes; with no callback set, confirming does nothing.
				if(TextUtils.isEmpty(inputText))
				{
					ToastUtils.makeText(dialog.requireContext(), "请输入").show();
				}
				else
				{
					InputResultListener callback = dialog.callback;
					if(callback != null)
					{
						callback.onInputConfirmed(inputText);
						dialog.dismiss();
					}
				}
				break;
		}
	}
}
