package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.callback.DispatchHolder;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * The kind must match the target's type, or the cast in onAnimationUpdate fails with
 * ClassCastException. Kind 0 holds the sheet's shape drawable itself, which the behavior keeps
 * private. Kinds 1 to 3 and the default drove views that the library keeps package-private, so
 * they do nothing.
 */
public final class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                MaterialShapeDrawable background = (MaterialShapeDrawable) this.target;
                if (background != null) {
                    // Skipping an unchanged value avoids marking the background dirty and
                    // redrawing for nothing.
                    if (background.getInterpolation() != floatValue) {
                        background.setInterpolation(floatValue);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            default:
                return;
        }
    }

    /**
     * The view argument is not stored, and kind 1 does nothing (see above).
     */
    public AnimationUpdater(DispatchHolder dispatchHolder, View view) {
        this.kind = 1;
        this.target = dispatchHolder;
    }
}
