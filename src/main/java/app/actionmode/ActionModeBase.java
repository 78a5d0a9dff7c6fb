/*
 * Declares the abstract surface an action mode exposes on top of the appcompat ActionMode:
 * finishing, custom view, menu and inflater, title and subtitle, and the title-optional flag.
 */
package app.actionmode;

import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;

public abstract class ActionModeBase extends ActionMode {
    /**
     * ContextActionMode writes this in setTitleOptional alongside the bar view's own flag, but its
     * isTitleOptional reads the bar view instead.
     */
    public boolean titleOptional;
    public Object tag;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract MenuBuilder getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitle(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitleOptional(boolean titleOptional);

    public abstract void setTitle(int resId);
}
