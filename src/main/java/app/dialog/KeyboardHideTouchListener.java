package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touch listener for FeedbackDialog that hides the soft keyboard. Mode 0 is set on every view that
 * is not an EditText; any other mode is set on the window's decor view.
 */
public final class KeyboardHideTouchListener implements View.OnTouchListener
{
	public final int mode;
	public final FeedbackDialog dialog;

	public KeyboardHideTouchListener(FeedbackDialog dialog, int mode)
	{
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override public final boolean onTouch(View view, MotionEvent event)
	{
		switch(mode)
		{
			case 0:
				FeedbackDialog dialog0 = this.dialog;
				Context context0 = dialog0.requireContext();
				// The input method manager is looked up once and cached on the dialog, and both
				// modes share it.
				if(dialog0.inputMethodManager == null)
				{
					dialog0.inputMethodManager = (InputMethodManager) context0.getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				InputMethodManager imm0 = dialog0.inputMethodManager;
				if(imm0 != null && view != null)
				{
					imm0.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// Returns false so the touch still reaches the view's own handlers.
				return false;
			default:
				// 按下位置在窗口可见区域之外时收起软键盘
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN)
				{
					Rect outRect = new Rect();
					view.getGlobalVisibleRect(outRect);
					if(!outRect.contains((int) event.getX(), (int) event.getY()))
					{
						FeedbackDialog dialog1 = this.dialog;
						Context context1 = dialog1.requireContext();
						if(dialog1.inputMethodManager == null)
						{
							dialog1.inputMethodManager = (InputMethodManager) context1.getSystemService(Context.INPUT_METHOD_SERVICE);
						}
						InputMethodManager imm1 = dialog1.inputMethodManager;
						if(imm1 != null)
						{
							imm1.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						// Consumes only a down press outside the visible area; every other event
						// passes through.
						return true;
					}
				}
				return false;
		}
	}
}
