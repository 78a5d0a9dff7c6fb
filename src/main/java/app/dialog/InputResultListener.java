/*
 * Receives the non-empty text confirmed in an InputDialog.
 */
package app.dialog;

public interface InputResultListener
{
	public void onInputConfirmed(String inputText);
}
