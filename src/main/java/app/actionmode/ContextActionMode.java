package app.actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Action mode shown in an ActionBarContextView. Menu and lifecycle events go through
 * callbackWrapper.
 */
public final class ContextActionMode extends ActionModeBase implements MenuBuilder.Callback {
    public ActionBarContextView actionBarView;
    public Context context;
    public boolean finished;
    public WeakReference viewRef;
    public MenuBuilder menu;
    public ActionMode.Callback callbackWrapper;

    @Override
    public final void finish() {
        // Only the first call sends the event and destroys the mode. Later calls do nothing.
        if (this.finished) {
            return;
        }
        this.finished = true;
        // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
        this.actionBarView.sendAccessibilityEvent(32);
        this.callbackWrapper.onDestroyActionMode(this);
    }

    @Override
    public final View getCustomView() {
        WeakReference weakReference = this.viewRef;
        // The custom view is held weakly, so this returns null once it has been collected.
        return weakReference != null ? (View) weakReference.get() : null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuModel, MenuItem menuItem) {
        return this.callbackWrapper.onActionItemClicked(this, menuItem);
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return new SupportMenuInflater(this.actionBarView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.actionBarView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.actionBarView.getTitle();
    }

    @Override
    public final void invalidate() {
        this.callbackWrapper.onPrepareActionMode(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional() {
        // Reads the view's isTitleOptional(), not the titleOptional field.
        return this.actionBarView.isTitleOptional();
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menuModel) {
        // The menu is prepared again before the overflow is shown.
        invalidate();
        this.actionBarView.showOverflowMenu();
    }

    @Override
    public final void setCustomView(View view) {
        this.actionBarView.setCustomView(view);
        // A null view clears the reference, so getCustomView returns null.
        this.viewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public final void setSubtitle(int i) {
        setSubtitle(this.context.getString(i));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.actionBarView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitle(int i) {
        setTitle(this.context.getString(i));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.actionBarView.setTitle(charSequence);
    }

    @Override
    public final void setTitleOptional(boolean z) {
        this.titleOptional = z;
        this.actionBarView.setTitleOptional(z);
    }
}
