package app.dialog;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.box.ResultCallback;
import util.LogHelper;

/**
 * 0 answers one image upload. Other values end the submission with showFeedbackResult.
 */
public final class UploadCallback implements ResultCallback {

    // 辅助标识
    final public int vit;
    // 引用处理
    final public FeedbackDialog dlg;

    public UploadCallback(FeedbackDialog ref, int idx) {
        vit = idx;
        dlg = ref;
    }

    @Override
    public void onFailure(final String e) {

        // A failure sends no further message, so the remaining images and the text are never
        // uploaded.
        switch (vit) {
            case 0: {
                LogHelper.log("uploadFeedbackImage->uploadFeedbackFile->failure: ", e, Log.DEBUG, "FeedbackDialog");
                // 提示框消失
                if (dlg.listener != null) {
                    dlg.listener.dismissDialog();
                }
            }
            return;

            default: {
                LogHelper.log("uploadCarAppLog->app->failure: ", e, Log.DEBUG, "FeedbackDialog");
                // 提示框消失
                if (dlg.listener != null) {
                    dlg.listener.dismissDialog();
                }
            }
            return;

        }
    }


    @Override
    public void onSuccess(final String s) {

        switch (vit) {
            case 0: {
                LogHelper.log("uploadFeedbackImage->uploadFeedbackFile->success: ", s, Log.DEBUG, "FeedbackDialog");
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only err 0 continues. Any other err value, or unparsable JSON, ends the
                    // submission as a failed upload does.
                    if (obj.getInt("err") == 0) {
                        // 服务器返回路径
                        obj.getString("path");
                        String id = obj.getString("name");
                        // 保存上传图片返回名称的文件ID
                        dlg.pendingFiles.add(id);
                        // 比较文件夹提交的图片是否都提交完毕
                        if (dlg.pendingFiles.size() < dlg.imagePaths.size()) {
                            // 继续上传下一张图片
                            dlg.messageHandler.obtainMessage(1, dlg.imagePaths.get(dlg.pendingFiles.size())).sendToTarget();
                        } else {
                            dlg.messageHandler.sendEmptyMessage(2);
                        }
                    } else {
                        onFailure(s);
                    }
                } catch (JSONException excp) {
                    excp.printStackTrace();
                    onFailure(s);
                }
            }
            return;

            default: {
                LogHelper.log("uploadCarAppLog->app->success: ", s, Log.DEBUG, "FeedbackDialog");
                if (dlg.listener != null) {
                    dlg.listener.showFeedbackResult();
                }
            }
            return;

        }
    }
}
