/*
 * Hides the soft keyboard for FeedbackDialog in one of two modes. Mode 0 is set on ordinary views:
 * it hides the keyboard on every event and never consumes it. Any other mode is set on the
 * window's decor view: it hides the keyboard only on a press outside the view's visible rectangle,
 * then consumes that press. Both modes use the InputMethodManager cached on the dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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
				FeedbackDialog viewDialog = this.dialog;
				Context viewContext = viewDialog.requireContext();
				if(viewDialog.inputMethodManager == null)
				{
					viewDialog.inputMethodManager = (InputMethodManager) viewContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				InputMethodManager viewInputManager = viewDialog.inputMethodManager;
				if(viewInputManager != null && view != null)
				{
					viewInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// Returning false lets the view go on handling the touch as usual.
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
						FeedbackDialog decorDialog = this.dialog;
						Context decorContext = decorDialog.requireContext();
						if(decorDialog.inputMethodManager == null)
						{
							decorDialog.inputMethodManager = (InputMethodManager) decorContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						}
						InputMethodManager decorInputManager = decorDialog.inputMethodManager;
						if(decorInputManager != null)
						{
							decorInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						// Consuming the outside press stops it here once the keyboard is hidden.
						return true;
					}
				}
				return false;
		}
	}
}
