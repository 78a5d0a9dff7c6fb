/*
 * Handles the feedback dialog's two buttons. Kind 0 only dismisses the dialog. Any other kind
 * checks that car brand, model and year are filled in and that the year is not "0", then checks
 * that the feedback text is not empty, showing a toast and stopping when either check fails. When
 * both pass, it copies the car details into BoxManager's box info, updates the shared
 * LoadingDialog text if the dialog has a listener, and posts to the dialog's messageHandler. It
 * posts message 1 with the next image path when images are attached, and message 2 for a text-only
 * submission.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;

import app.R;
import app.box.BoxManager;
import app.settings.SettingsFragment;
import app.util.ToastUtils;

public final class FeedbackClickListener implements View.OnClickListener {

    // 辅助标识
    public final int kind;
    // 引用处理
    public final FeedbackDialog dialog;

    public FeedbackClickListener(FeedbackDialog ref, int idx) {
        kind = idx;
        dialog = ref;
    }

    @Override
    public final void onClick(View view) {

        // 0 dismisses the dialog; any other value validates and submits the feedback.
        switch (kind) {
            case 0:
                dialog.dismiss();
                return;

            default:
                // 判断机型信息
                if (TextUtils.isEmpty((CharSequence) dialog.viewModel.carBrand.getValue())
                        || TextUtils.isEmpty((CharSequence) dialog.viewModel.carModel.getValue())
                        || TextUtils.isEmpty((CharSequence) dialog.viewModel.carYear.getValue())
                        || "0".equals(dialog.viewModel.carYear.getValue())) {
                    // A failed car check shows only this toast; the feedback text is not checked
                    // until the car fields pass.
                    ToastUtils.show(dialog.requireContext(), R.string.about_error);
                } else if (TextUtils.isEmpty(dialog.binding.feedbackInput.getText())
                        || TextUtils.isEmpty(dialog.binding.feedbackInput.getText().toString())) {
                    ToastUtils.makeText(dialog.requireContext(), "请输入问题").show();
                } else {
                    // 将填写的信息写入BoxManager的盒子信息
                    BoxManager.getInstance().boxInfo.carBrand = (String) dialog.viewModel.carBrand.getValue();
                    // The year must parse as a decimal int. The check above rejects only empty and
                    // "0", so other text throws NumberFormatException.
                    BoxManager.getInstance().boxInfo.carYear = Integer.parseInt((String) dialog.viewModel.carYear.getValue());
                    BoxManager.getInstance().boxInfo.model = (String) dialog.viewModel.carModel.getValue();
                    // 马上弹出框提示
                    if (dialog.listener != null) {
                        // listener.target must be a SettingsFragment or the cast throws; the
                        // second text is set to an empty string.
                        LoadingDialog.getInstance().setTexts(
                                ((SettingsFragment) dialog.listener.target).requireContext().getString(R.string.about_feeding), "");
                    }
                    // 如果发现数据，则立即上传图片
                    if (dialog.imagePaths.size() > 0) {
                        // pendingFiles.size() picks the first image not yet uploaded; with two
                        // images and none uploaded, path 0 goes out here and UploadCallback sends
                        // path 1 after the first reply.
                        dialog.messageHandler.obtainMessage(1, dialog.imagePaths.get(dialog.pendingFiles.size())).sendToTarget();
                    } else {
                        // 如果为空则直接上传文字
                        dialog.messageHandler.sendEmptyMessage(2);
                    }
                }
                return;

        }
    }

}
