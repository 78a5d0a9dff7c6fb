/*
 * Static helper that loads a drawable by resource id through the shared DrawableManager returned
 * by getInstance.
 */
package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.WeakHashMap;

import widget.DrawableManager;

public abstract class DrawableUtils {

  public static final Object sentinel = null;

  static {
      new ThreadLocal();
      new WeakHashMap(0);
  }

    public static Drawable getDrawable(Context context, int resId) {
    	DrawableManager dManager = DrawableManager.getInstance();
	return dManager.getDrawable(context, resId);
  }
	
}
