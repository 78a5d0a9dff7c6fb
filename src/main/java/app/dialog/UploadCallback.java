/*
 * Receives the results of the feedback dialog's uploads. Kind 0 handles one image upload. On
 * success with err 0, it adds the returned name to pendingFiles and asks messageHandler for the
 * next image with message 1, or for the text upload with message 2 once every image is done. Any
 * other kind handles the final upload and shows the result through the dialog's listener. In both
 * kinds a failure logs the error and dismisses the listener's progress dialog.
 */
package app.dialog;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.box.ResultCallback;
import util.LogHelper;

public final class UploadCallback implements ResultCallback {

    // 辅助标识
    final public int kind;
    // 引用处理
    final public FeedbackDialog dialog;

    public UploadCallback(FeedbackDialog ref, int idx) {
        kind = idx;
        dialog = ref;
    }

    @Override
    public void onFailure(final String error) {

        switch (kind) {
            case 0: {
                LogHelper.log("uploadFeedbackImage->uploadFeedbackFile->failure: ", error, Log.DEBUG, "FeedbackDialog");
                // 提示框消失
                if (dialog.listener != null) {
                    // Without a listener the failure is only logged.
                    dialog.listener.dismissDialog();
                }
            }
            return;

            default: {
                LogHelper.log("uploadCarAppLog->app->failure: ", error, Log.DEBUG, "FeedbackDialog");
                // 提示框消失
                if (dialog.listener != null) {
                    dialog.listener.dismissDialog();
                }
            }
            return;

        }
    }


    @Override
    public void onSuccess(final String response) {

        switch (kind) {
            case 0: {
                LogHelper.log("uploadFeedbackImage->uploadFeedbackFile->success: ", response, Log.DEBUG, "FeedbackDialog");
                // With three images, the first and second replies send paths 1 and 2; the third
                // reply makes the sizes equal and sends message 2.
                try {
                    JSONObject reply = new JSONObject(response);
                    // Only err 0 continues. Any other err value, or unparsable JSON, ends the
                    // submission as a failed upload does.
                    if (reply.getInt("err") == 0) {
                        // 服务器返回路径
                        reply.getString("path");
                        // A missing "path" or "name" key throws JSONException, which is handled as
                        // a failure below.
                        String id = reply.getString("name");
                        // 保存上传图片返回名称的文件ID
                        dialog.pendingFiles.add(id);
                        // 比较文件夹提交的图片是否都提交完毕
                        if (dialog.pendingFiles.size() < dialog.imagePaths.size()) {
                            // 继续上传下一张图片
                            dialog.messageHandler.obtainMessage(1, dialog.imagePaths.get(dialog.pendingFiles.size())).sendToTarget();
                        } else {
                            dialog.messageHandler.sendEmptyMessage(2);
                        }
                    } else {
                        // The whole response text is passed on as the error for logging.
                        onFailure(response);
                    }
                } catch (JSONException excp) {
                    excp.printStackTrace();
                    onFailure(response);
                }
            }
            return;

            default: {
                LogHelper.log("uploadCarAppLog->app->success: ", response, Log.DEBUG, "FeedbackDialog");
                if (dialog.listener != null) {
                    // Without a listener, a successful final upload is only logged.
                    dialog.listener.showFeedbackResult();
                }
            }
            return;

        }
    }
}
