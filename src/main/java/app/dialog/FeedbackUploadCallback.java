/*
 * Handles the result of one of three network operations for FeedbackDialog, chosen by mode: 0
 * downloads the box log, 1 downloads the app log, and any other value uploads the feedback. Every
 * failure is logged and asks the dialog's listener to dismiss. A successful download queues the
 * local file path on the dialog's messageHandler, as what 3 for the box log and what 5 for the app
 * log. A successful upload deletes the log files and asks the listener to show the result.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

import app.box.ResultCallback;
import app.callback.Logger;
import util.LogHelper;
import app.net.tls2.BindingAdapters;

public final class FeedbackUploadCallback implements ResultCallback
{
	public final int mode;
	public final FeedbackDialog dialog;
	/**
	 * For a download, the local file it was written to; for an upload, the file deleted on
	 * success.
	 */
	public final File logFile;

	public FeedbackUploadCallback(FeedbackDialog dialog, File logFile, int mode)
	{
		this.mode = mode;
		this.dialog = dialog;
		this.logFile = logFile;
	}

	@Override public final void onFailure(String errorMessage)
	{
		String message;
		switch(mode)
		{
			case 0:
				message = "downBoxLog->failure: ";
				LogHelper.log(message, errorMessage, Log.DEBUG, "FeedbackDialog");
				MultiCallback listener1 = this.dialog.listener;
				if(listener1 != null)
				{
					listener1.dismissDialog();
				}
				break;
			case 1:
				message = "downAppLog->failure: ";
				LogHelper.log(message, errorMessage, Log.DEBUG, "FeedbackDialog");
				MultiCallback listener2 = this.dialog.listener;
				if(listener2 != null)
				{
					listener2.dismissDialog();
				}
				break;
			default:
				message = "uploadFeedback->app->failure: ";
				LogHelper.log(message, errorMessage, Log.DEBUG, "FeedbackDialog");
				MultiCallback listener3 = this.dialog.listener;
				if(listener3 != null)
				{
					listener3.dismissDialog();
				}
				break;
		}
	}

	@Override public final void onSuccess(String response)
	{
		switch(mode)
		{
			case 0:
				File logFile = this.logFile;
				Logger.log(Log.DEBUG, "FeedbackDialog", "downBoxLog->success: " + logFile.getAbsolutePath());
				Logger.log(Log.DEBUG, "FeedbackDialog", "downBoxLog->success: " + response);
				// Only the box log download checks that the file exists; a missing file dismisses
				// the dialog instead of posting message 3.
				if(!logFile.exists())
				{
					String errorMsg = "downBoxLog->success: " + logFile.getAbsolutePath() + " error";
					Logger.error("FeedbackDialog", errorMsg);
					MultiCallback listener = this.dialog.listener;
					if(listener != null)
					{
						listener.dismissDialog();
					}
					break;
				}
				Handler handler = this.dialog.messageHandler;
				String path = logFile.getAbsolutePath();
				Message msg1 = Message.obtain();
				msg1.what = 3;
				msg1.obj = path;
				handler.sendMessage(msg1);
				break;
			case 1:
				File logFile2 = this.logFile;
				Logger.log(Log.DEBUG, "FeedbackDialog", "downAppLog->success: " + logFile2.getAbsolutePath());
				Logger.log(Log.DEBUG, "FeedbackDialog", "downAppLog->success: " + response);
				Handler handler2 = this.dialog.messageHandler;
				String path2 = logFile2.getAbsolutePath();
				Message msg2 = Message.obtain();
				msg2.what = 5;
				msg2.obj = path2;
				handler2.sendMessage(msg2);
				break;
			default:
				String message = "uploadFeedback->app->success: ";
				LogHelper.log(message, response, Log.DEBUG, "FeedbackDialog");
				// Deletes the uploaded file, then every plain file directly inside the log
				// directory; subdirectories are left alone.
				this.logFile.delete();
				FeedbackDialog dialog = this.dialog;
				// requireContext throws IllegalStateException if the dialog is no longer attached
				// when the upload finishes.
				Context applicationContext = dialog.requireContext().getApplicationContext();
				File logDir = BindingAdapters.getLogDirectory(applicationContext);
				if(logDir != null)
				{
					File[] files = logDir.listFiles();
					if(files != null)
					{
						for(File file : files)
						{
							if(file.isFile())
							{
								file.delete();
							}
						}
					}
				}
				MultiCallback listener2 = dialog.listener;
				if(listener2 != null)
				{
					listener2.showFeedbackResult();
				}
				break;
		}
	}
}
