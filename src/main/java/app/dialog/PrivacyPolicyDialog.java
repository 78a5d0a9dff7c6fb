/*
 * Shows an agree or decline dialog with a title and body text. In the body, the text from 《 to 》
 * is a clickable PrivacyLinkSpan. Texts come from arguments, with resource ids preferred, and the
 * body falls back to a fixed string resource. Each button uses OptionDialogClickListener, which
 * runs the matching listener field and then dismisses. The dialog cannot be cancelled, and its
 * size depends on orientation.
 */
package app.dialog;

import android.text.Spanned;
import android.content.res.Configuration;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.R;
import app.hostui.SplashClickListener;
import app.net.tls2.BindingAdapters;

public class PrivacyPolicyDialog extends DialogFragment {

    /**
     * Set by the caller before showing. A null listener leaves its button doing nothing.
     */
    public SplashClickListener cancelListener;
    public SplashClickListener confirmListener;

    public String title, tips;

    public PrivacyPolicyDialog() {
    }

    @Override
    public final void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // Ensure background is transparent
                window.getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
                // Both the decor and the window are made transparent so only the layout's own
                // drawing shows, with the dim at 0.7 behind it.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int screenWidth = BindingAdapters.dpToPx(requireContext(), 340.0f);
                // Portrait is 340 dp wide with the height fitting the content. Landscape is a
                // fixed 480 by 320 dp.
                int screenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = BindingAdapters.dpToPx(requireContext(), 480.0f);
                    screenHeight = BindingAdapters.dpToPx(requireContext(), 320.0f);
                }
                DisplayMetrics displayMetrics = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.dimAmount = 0.7f;
                window.setAttributes(layoutParams);
                window.setLayout(screenWidth, screenHeight);
            }
        }
        super.onStart();
    }

    /**
     * onStart runs here as well; repeating it only re-applies the same window settings.
     */
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog contentView = super.onCreateDialog(bundle);
        onStart();
        return contentView;
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // With no arguments, title and tips stay null. The isEmpty checks below treat null as
        // empty, so the layout title and the default body text are used.
        if (getArguments() != null) {
            int tipsResId = getArguments().getInt("tipsResId", 0);
            if (tipsResId != 0) {
                this.tips = getString(tipsResId);
            } else {
                this.tips = getArguments().getString("tips", "");
            }
            int titleResId = getArguments().getInt("titleResId", 0);
            if (titleResId != 0) {
                this.title = getString(titleResId);
            } else {
                this.title = getArguments().getString("title", "");
            }
        }


        // Both ids must exist in dialog_option, or setting the click listeners fails.
        final View cancelBtnView = view.findViewById(R.id.decline_btn);

        final View okBtnView = view.findViewById(R.id.agree_privacy_btn);

        cancelBtnView.setOnClickListener(new OptionDialogClickListener(this, 0));
        okBtnView.setOnClickListener(new OptionDialogClickListener(this, 1));

        TextView dialogTitle = view.findViewById(R.id.title_view);
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        }


        TextView textView = view.findViewById(R.id.content_view);
        String string = getString(R.string.gift_card_details);
        // A non-empty tips argument replaces the default body text.
        if (!TextUtils.isEmpty(tips)) {
            string = tips;
        }
        SpannableString spannableString = new SpannableString(string);


        // The link covers the text between the book-title marks, marks included.
        ClickableSpan clickableSpan = new PrivacyLinkSpan(this);
        int indexOf = string.indexOf("《");
        int closingIndex = string.indexOf("》");
        // The text must contain 《 before 》; a missing mark gives -1 and setSpan throws. For
        // example, "Read 《Policy》" gets a span from 5 to 13.
        spannableString.setSpan(clickableSpan, indexOf, closingIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the background drawn behind the link while it is pressed.
        textView.setHighlightColor(Color.parseColor("#1AFFFFFF"));
        // Without a link movement method, taps would not reach the span's onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);


    }


    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Drops the dialog's default title bar so only the inflated layout shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_option, viewGroup, false);
        return inflate;
    }
}
