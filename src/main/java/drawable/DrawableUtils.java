package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.WeakHashMap;

import androidx.appcompat.widget.ResourceManagerInternal;

public abstract class DrawableUtils {

  public static final Object sentinel = null;

  static {
      new ThreadLocal();
      new WeakHashMap(0);
  }

    /**
     * Every lookup goes through DrawableManager.getInstance().
     */
    public static Drawable getDrawable(Context context, int resId) {
    	ResourceManagerInternal dManager = ResourceManagerInternal.get();
	return dManager.getDrawable(context, resId);
  }
	
}
