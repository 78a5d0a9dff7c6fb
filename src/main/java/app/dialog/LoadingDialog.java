/*
 * Runs one shared loading dialog with five images spinning in turn in opposite directions over two
 * lines of text, used to report progress. Callers pass texts through setTexts or setTitle. These
 * store the value, write it into the views when a binding exists, and call show if the loading
 * flag is false. dismissIfShowing closes the dialog. The loading flag is set by show and cleared
 * by dismissIfShowing and onDestroyView. The fragmentManager field must hold a manager before the
 * first setTexts or setTitle, because both pass it to show.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.R;
import app.net.tls2.BindingAdapters;
import app.settings.binding.FiveImageBinding;

/**
 * One shared loading dialog. Texts can be set before its views exist; they wait in the fields
 * until onViewCreated applies them.
 */
public class LoadingDialog extends DialogFragment {
    /**
     * Set in onCreateView and cleared in onDetach. While it is null the text setters only store
     * their values.
     */
    public FiveImageBinding binding;
    public FragmentManager fragmentManager;
    /**
     * Stops repeated text updates from calling show again while the dialog is already up.
     */
    public boolean loading;
    public String title = "";
    public String tips = "";
    /**
     * -1 means no resource, so the literal text is used. Any other value is a string resource id
     * and wins over the literal. The title goes to subtitleView and the tips go to titleView.
     */
    public int titleResId = -1;
    public int tipsResId = -1;
    /**
     * Created lazily by getInstance and never reset here, so every caller shares the same dialog
     * and its state.
     */
    public static LoadingDialog instance = null;

    /**
     * Reads the field without a lock first, then checks again under the class lock. Threads racing
     * on the first call therefore get the same new object, and later calls skip the lock.
     */
    public static LoadingDialog getInstance() {
        LoadingDialog loadingDialog = instance;
        if (loadingDialog == null) {
            synchronized (LoadingDialog.class) {
                loadingDialog = instance;
                if (loadingDialog == null) {
                    LoadingDialog loadingDialog2 = new LoadingDialog();
                    instance = loadingDialog2;
                    loadingDialog = loadingDialog2;
                }
            }
        }

        return loadingDialog;
    }

    @Override
    public final void onStart() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Neither back nor an outside tap closes it, so only dismiss, for example through
            // dismissIfShowing, ends it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
                window.setDimAmount(0.8f);
                // The same 260 value is used for width and height, so the window comes out square.
                int screenWidth = BindingAdapters.dpToPx(requireContext(), 260.0f);
                int screenHeight = BindingAdapters.dpToPx(requireContext(), 260.0f);
                window.setAttributes(window.getAttributes());
                window.setLayout(screenWidth, screenHeight);

            }

        }
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A pivot relative to self at 0.5f is the view's own centre. Each full turn takes 2000 ms and
        // repeats without end.
        Animation rotateAnimationToRight = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationToRight.setDuration(2000L);
        rotateAnimationToRight.setRepeatCount(Animation.INFINITE);
        rotateAnimationToRight.setInterpolator(linearInterpolator);

        // Runs from 360 down to 0, so these images turn the opposite way at the same speed.
        Animation rotateAnimationToLeft = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationToLeft.setDuration(2000L);
        rotateAnimationToLeft.setRepeatCount(Animation.INFINITE);
        rotateAnimationToLeft.setInterpolator(linearInterpolator);

        // The two Animation objects are shared. Images one, three and five run the first and
        // images two and four run the second, so each group turns in step.
        binding.imageOne.startAnimation(rotateAnimationToRight);
        binding.imageTwo.startAnimation(rotateAnimationToLeft);
        binding.imageThree.startAnimation(rotateAnimationToRight);
        binding.imageFour.startAnimation(rotateAnimationToLeft);
        binding.imageFive.startAnimation(rotateAnimationToRight);
        // Applies texts stored by setTexts or setTitle before the view existed, with a resource id
        // taking precedence over a literal.
        if (titleResId != -1) {
            binding.subtitleView.setText(titleResId);
        }else{
            binding.subtitleView.setText(title);
        }

        if (tipsResId != -1) {
            binding.titleView.setText(tipsResId);
        }else{
            binding.titleView.setText(tips);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the root is returned to the fragment, which places it in
        // the dialog.
        this.binding = (FiveImageBinding) androidx.databinding.DataBindingUtil.inflate(layoutInflater, R.layout.dialog_five_image, viewGroup, false);
        return binding.getRoot();
    }

    /**
     * The passed tag is ignored and "Loading" is always used. The flag is set only after super.show
     * returns.
     */
    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, "Loading");
        this.loading = true;
    }

    public final void dismissIfShowing() {
        // Does nothing unless show has run since the last close, so a second call is harmless.
        if (this.loading) {
            dismiss();
            this.loading = false;
        }

    }

    // Each argument is either a literal text or a string resource id.
    public final void setTexts(Object titleObj, Object tipsObj) {
        // A String clears the resource id. An Integer sets the id and leaves the old literal in
        // place, where it is ignored. For example, setTexts("40%", id) stores title "40%",
        // titleResId -1 and tipsResId id.
        if (titleObj instanceof String) {
            this.title = (String) titleObj;
            this.titleResId = -1;
        } else if (!(titleObj instanceof Integer)) {
            // Any other title type, null included, ends the call, and nothing is stored for tips,
            // drawn or shown.
            return;
        } else {
            this.titleResId = ((Integer) titleObj).intValue();
        }

        if (tipsObj instanceof String) {
            this.tips = (String) tipsObj;
            this.tipsResId = -1;
        } else if (!(tipsObj instanceof Integer)) {
            // The title may already be stored here, but it is neither drawn nor shown until a
            // later valid call.
            return;

        } else {
            this.tipsResId = ((Integer) tipsObj).intValue();

        }

        // With no binding yet, nothing is drawn here; onViewCreated applies the stored values later.
        FiveImageBinding binding = this.binding;

        if (binding != null) {
            int titleRes = titleResId;
            TextView textView = binding.subtitleView;
            if (titleRes != -1)
                textView.setText(titleRes);
            else
                textView.setText(title);
        }

        binding = this.binding;

        if (binding != null) {
            int tipsRes = this.tipsResId;
            TextView tipsTextView = binding.titleView;
            if (tipsRes != -1) {
                tipsTextView.setText(tipsRes);
            } else {
                tipsTextView.setText(tips);
            }
        }

        // While hidden, each update opens the dialog; while it shows, only the texts change.
        if (!loading) {
            show(this.fragmentManager, "Loading");
        }

    }

    public final void setTitle(String title) {
        // A String parameter fails instanceof only when it is null, so a null title leaves
        // everything unchanged.
        if (title instanceof String) {
            this.title = title;
            this.titleResId = -1;
            FiveImageBinding binding = this.binding;

            if (binding != null) {
                int titleRes = titleResId;
                TextView textView = binding.subtitleView;
                if (titleRes != -1)
                    textView.setText(titleRes);
                else
                    textView.setText(this.title);
            }

            if (!loading) {
                this.show(this.fragmentManager, "Loading");
            }

        }
    }

    /**
     * The flag is cleared before super.onDestroyView, so a later setTexts or setTitle shows the dialog again.
     */
    @Override
    public final void onDestroyView() {
        this.loading = false;
        super.onDestroyView();
    }

    /**
     * Stops the endless rotations started in onViewCreated. The binding must still be set here.
     * It is let go of after, so that the shared instance keeps no closed view.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        binding.imageOne.clearAnimation();
        binding.imageTwo.clearAnimation();
        binding.imageThree.clearAnimation();
        binding.imageFour.clearAnimation();
        binding.imageFive.clearAnimation();
        binding = null;
    }
}
