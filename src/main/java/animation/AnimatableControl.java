/*
 * Wraps an Animatable whose start and cancel choose a path by kind. Kind 0 calls the Animatable's
 * own start and stop. Any other kind first casts the object to AnimatedVector and calls its
 * methods, so a non-AnimatedVector there throws ClassCastException.
 */
package animation;

import android.graphics.drawable.Animatable;

import app.net.tls2.Logger;
import vector.AnimatedVector;

public final class AnimatableControl extends Logger
{
	public final Animatable animatable;
    public final int kind;

    public AnimatableControl(Animatable animatable, int kind){
        super();
        this.kind = kind;
        this.animatable = animatable;
    }

    @Override
    public final void start()
    {
        switch(kind) {
        	case 0:
                animatable.start();
                return;
        	default:
        		((AnimatedVector)animatable).start();
        }
    }

    @Override
    public final void cancel()
    {
    	switch(kind) {
    		case 0:
                animatable.stop();
                return;
        	default:
        		((AnimatedVector)animatable).stop();
        }
    }
}
