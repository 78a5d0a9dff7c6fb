/*
 * Shows a two-button message dialog that the static show builds fresh for each call. The type
 * picks a title, tips and icon, which travel as fragment arguments. onViewCreated turns those
 * arguments into the fields and wires the buttons to MessageDialogClickListener, which dismisses
 * the dialog and then calls the cancel or confirm listener held in the fields. The dialog closes
 * itself whenever it stops.
 */
package app.dialog;

import android.content.res.Configuration;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.R;
import app.net.tls2.BindingAdapters;
import app.settings.binding.ButtonPairBinding;

public class MessageDialog2 extends DialogFragment {
    public ButtonPairBinding binding;
    public OnConfirmListener confirmListener;
    public IpAgreeListener cancelListener;
    public int iconResId;
    public String okText, cancelText, tips, title;

    /**
     * A null manager shows nothing. A type outside 1 to 4 gives an empty bundle, so both texts
     * come out empty and the icon resource is 0.
     */
    public static void show(FragmentManager fragmentManager, int type, OnConfirmListener confirmListener, IpAgreeListener cancelListener) {

        if (fragmentManager == null) {
            return;
        }

        MessageDialog2 messageDialog = new MessageDialog2();
        messageDialog.confirmListener = confirmListener;

        messageDialog.cancelListener = cancelListener;
        Bundle bundle = new Bundle();
        // Button texts are never put in the bundle here, so both buttons keep the text from the
        // layout.
        if (type == 1) {
            bundle.putInt("titleResId", R.string.battery_saver);
            bundle.putInt("tipsResId", R.string.less_data_use);
            bundle.putInt("iconResId", R.drawable.ic_bs_06);
        } else if (type == 2) {
            bundle.putInt("iconResId", R.drawable.server_empty);
        } else if (type == 3) {
            bundle.putInt("titleResId", R.string.anonymous_login);
            bundle.putInt("tipsResId", R.string.anonymous_details);
            bundle.putInt("iconResId", R.drawable.hints_anonymous);
        } else if (type == 4) {
            bundle.putInt("titleResId", R.string.account_sync_title);
            bundle.putInt("tipsResId", R.string.account_sync_description);
            bundle.putInt("iconResId", R.drawable.ic_sync);
        }

        messageDialog.setArguments(bundle);

        messageDialog.show(fragmentManager, "AlertDialog");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Dismissing at stop removes the dialog when the screen goes away. The state-loss variant
        // is used because the state may already be saved at this point, and a plain dismiss would
        // then throw.
        dismissAllowingStateLoss();

    }

    @Override
    public final void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
                window.setDimAmount(0.8f);
                // Portrait is 320 by 240 dp and landscape is 320 by 220 dp.
                int screenWidth = BindingAdapters.dpToPx(requireContext(), 320.0f);
                int screenHeight = BindingAdapters.dpToPx(requireContext(), 240.0f);
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = BindingAdapters.dpToPx(requireContext(), 320.0f);
                    screenHeight = BindingAdapters.dpToPx(requireContext(), 220.0f);
                }
                // Title is filled in onViewCreated, which runs before onStart, so a dialog with a
                // title grows to fit its content instead of using a fixed height.
                if (!TextUtils.isEmpty(title)) {
                    screenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                DisplayMetrics displayMetrics = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                window.setAttributes(window.getAttributes());
                window.setLayout(screenWidth, screenHeight);
            }
        }
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A resource id of 0 means none. A nonzero id wins over the plain string under the
            // matching key.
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
            int okTextResId = getArguments().getInt("okTextResId", 0);
            if (okTextResId != 0) {
                this.okText = getString(okTextResId);
            } else {
                // null here leaves the button's layout text, as the check below shows.
                this.okText = getArguments().getString("okText", null);
            }
            int cancelTextResId = getArguments().getInt("cancelTextResId", 0);
            if (cancelTextResId != 0) {
                this.cancelText = getString(cancelTextResId);
            } else {
                this.cancelText = getArguments().getString("cancelText", null);
            }
            this.iconResId = getArguments().getInt("iconResId", 0);
        }

        // The primary button is kind 0, the cancel path, so it takes cancelText. The secondary
        // button is kind 1, the confirm path, so it takes okText.
        binding.primaryButton.setOnClickListener(new MessageDialogClickListener(this, 0));
        binding.secondaryButton.setOnClickListener(new MessageDialogClickListener(this, 1));
        if (this.okText != null) {
            binding.secondaryButton.setText(this.okText);
        }
        if (this.cancelText != null) {
            binding.primaryButton.setText(this.cancelText);
        }
        // Tips go to titleView and the title goes to subtitleView.
        binding.titleView.setText(this.tips);
        binding.subtitleView.setText(this.title);
        // An icon resource of 0, when no icon was passed, clears the image.
        binding.iconView.setImageResource(this.iconResId);

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.binding = (ButtonPairBinding) androidx.databinding.DataBindingUtil.inflate(layoutInflater, R.layout.dialog_button_pair, viewGroup, false);
        return this.binding.getRoot();
    }
}
