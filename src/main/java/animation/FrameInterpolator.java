package animation;

import android.animation.TimeInterpolator;

/**
 * Maps elapsed time onto frame positions by per-frame durations, so each frame of an
 * AnimationDrawable stays up for its own duration (the library's interpolator of the same name is
 * private to AnimatedStateListDrawableCompat).
 */
public final class FrameInterpolator implements TimeInterpolator
{
    public int[] durations;
    public int frameCount;
    public int totalDuration;

    @Override
    public final float getInterpolation(float input)
    {
        int remaining = (int) (input * totalDuration + 0.5f);
        int frame = 0;
        while (frame < frameCount && remaining >= durations[frame]) {
            remaining -= durations[frame];
            frame++;
        }
        // The time already spent in the current frame, as a part of the whole duration.
        float frameElapsed = frame < frameCount ? remaining / (float) totalDuration : 0f;
        return frame / (float) frameCount + frameElapsed;
    }
}
