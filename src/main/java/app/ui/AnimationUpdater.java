/*
 * Forwards each frame of a ValueAnimator to one of five targets, chosen by kind: a shape
 * background's interpolation, a redraw of a container's parent, an icon's alpha, H0.i on a
 * TextInputLayout, or the alpha of a scroll indicator's thumb and track. Every branch except kind
 * 1 reads the animated value as a Float, so the animator must produce floats.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.callback.DispatchHolder;
import app.compat.DecorActionBar;
import app.field.IconFadeDelegate;
import app.scroll.ScrollIndicator;
import app.shape.ShapeBackground;
import app.shape.ShapeState;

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
                ShapeBackground background = ((BottomSheetBehavior) this.target).i;
                // A behavior with no background skips the frame.
                if (background != null) {
                    ShapeState state = background.state;
                    // Only a changed value marks the background dirty and invalidates it, so
                    // repeated equal frames cause no redraw.
                    if (state.interpolation != floatValue) {
                        state.interpolation = floatValue;
                        background.dirty = true;
                        background.invalidateSelf();
                        return;
                    }
                    return;
                }
                return;
            // Kind 1 ignores the animated value and only invalidates the parent view so it redraws
            // on each frame.
            case 1:
                ((View) ((DecorActionBar) ((DispatchHolder) this.target).target).containerView.getParent()).invalidate();
                return;
            case 2:
                ((IconFadeDelegate) this.target).iconView.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 3:
                ((TextInputLayout) this.target).H0.i(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            default:
                // The value is scaled to an 8-bit alpha and truncated by the cast: 1 gives 255,
                // and 0.5 gives 127 rather than 127.5.
                int alpha = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f);
                ScrollIndicator indicator = (ScrollIndicator) this.target;
                indicator.thumbDrawable.setAlpha(alpha);
                indicator.trackDrawable.setAlpha(alpha);
                indicator.hostView.invalidate();
                return;
        }
    }

    /**
     * Sets kind 1, so the holder's target must be a DecorActionBar by the time frames arrive.
     */
    public AnimationUpdater(DispatchHolder dispatchHolder, View view) {
        this.kind = 1;
        this.target = dispatchHolder;
    }
}
