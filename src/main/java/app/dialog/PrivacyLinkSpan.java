/*
 * Makes the marked part of the privacy dialog's text a blue link without underline. A click hands
 * a ContextHolder of kind 19 that wraps this span to TaskRegistry.runThrottled, under the
 * "PrivacyPolicyFragment" key with 1000 ms.
 */
package app.dialog;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.callback.TaskRegistry;
import app.common.ContextHolder;

public final class PrivacyLinkSpan extends ClickableSpan {

    /**
     * Kept so the task built on click can reach the dialog through this span.
     */
    public final PrivacyPolicyDialog dialog;

    public PrivacyLinkSpan(PrivacyPolicyDialog privacyPolicyDialog) {
        this.dialog = privacyPolicyDialog;
    }


    @Override
    public final void onClick(View view) {
        TaskRegistry.getInstance().runThrottled("PrivacyPolicyFragment", 1000L, new ContextHolder(19, this));
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
        textPaint.setColor(Color.parseColor("#2B68F4"));
    }
}
