package app.actionmode;

import android.view.MenuInflater;
import android.view.View;

import menu.MenuModel;

/**
 * Common surface for an action mode. ContextActionMode implements it on top of an
 * ActionBarContextView.
 */
public abstract class ActionModeBase {
    /**
     * ContextActionMode sets this in setTitleOptional, but isTitleOptional reads the view instead.
     */
    public boolean titleOptional;
    public Object tag;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract MenuModel getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitleRes(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitleOptional(boolean z);

    public abstract void setTitleRes(int resId);
}
