/*
 * Plays an AnimationDrawable by animating its currentIndex property with an ObjectAnimator, from
 * first to last frame or last to first when reversed. A FrameInterpolator holds the frame
 * durations in playback order and their sum, which becomes the animator's duration. start, reverse
 * and cancel delegate to the animator, and isOneShot returns the isReversing flag.
 */
package animation;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

import app.net.tls2.Logger;

public final class FrameAnimationControl extends Logger
{
    public final boolean isReversing;
    public final ObjectAnimator animator;

    public FrameAnimationControl(AnimationDrawable animationdrawable, boolean reversed, boolean isReversing)
    {
    	int totalDuration = 0;
    	
    	int length = animationdrawable.getNumberOfFrames();
        // With 4 frames, reversed runs from index 3 to 0, otherwise from 0 to 3.
        int start = reversed ? length - 1 : 0;
        int end = reversed ? 0 : length - 1;
        int i;
    	
    	FrameInterpolator frameInterpolator = new FrameInterpolator();
	    i = animationdrawable.getNumberOfFrames();
	    frameInterpolator.frameCount = i;
	    if(frameInterpolator.durations == null || frameInterpolator.durations.length < i) {
	    	frameInterpolator.durations = new int[i];
	    }
	    
	    int[] frameDurations = frameInterpolator.durations;

        // Frame durations in playback order, summed into the total
        for (int j = 0; j < i; ++j) {
			// Reversed playback reads durations from the end, so slot 0 holds the last frame's
			// duration.
			frameDurations[j] = animationdrawable.getDuration(reversed ? i - j - 1 : j);
			totalDuration += frameDurations[j];
		}
        
        frameInterpolator.totalDuration = totalDuration;
        
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animationdrawable, "currentIndex", new int[]{start, end});
        // Starting another ObjectAnimator on the same drawable and property cancels this one.
        objectAnimator.setAutoCancel(true);
        // Frames of 100, 200 and 100 ms give a 400 ms animation.
        objectAnimator.setDuration((long) frameInterpolator.totalDuration);
        objectAnimator.setInterpolator(frameInterpolator);
        
        this.isReversing = isReversing;
        this.animator = objectAnimator;
    }

    @Override
	public final void cancel()
    {
        animator.cancel();
    }

    @Override
	public final boolean isOneShot()
    {
        return isReversing;
    }

    @Override
	public final void reverse()
    {
        animator.reverse();
    }

    @Override
	public final void start()
    {
        animator.start();
    }
}
