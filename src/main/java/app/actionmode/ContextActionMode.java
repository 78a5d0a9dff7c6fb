/*
 * Drives a contextual action bar. Title, subtitle and custom view calls go straight to the
 * ActionBarContextView, while menu events and invalidation go to the TaskRegistry wrapper. That
 * wrapper's wrapped TaskDispatcher adapts them to a platform ActionMode.Callback. The public
 * fields must be set before any call, and finish() acts only once, guarded by the finished flag.
 */
package app.actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

import app.callback.TaskRegistry;
import menu.MenuCallback;
import menu.MenuModel;
import widgets.OverflowPresenter;

public final class ContextActionMode extends ActionModeBase implements MenuCallback {
    public ActionBarContextView actionBarView;
    public Context context;
    public boolean finished;
    /**
     * Holds the custom view weakly, so this mode does not keep the view alive; getCustomView
     * returns null once it is cleared or collected.
     */
    public WeakReference viewRef;
    public MenuModel menu;
    public TaskRegistry callbackWrapper;

    @Override
    public final void finish() {
        // A repeated finish() returns here, so the accessibility event and the destroy call happen
        // only once.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.actionBarView.sendAccessibilityEvent(32);
        this.callbackWrapper.destroyActionMode(this);
    }

    @Override
    public final View getCustomView() {
        WeakReference weakReference = this.viewRef;
        return weakReference != null ? (View) weakReference.get() : null;
    }

    @Override
    public final MenuModel getMenu() {
        return this.menu;
    }

    @Override
    public final boolean onMenuItemSelected(MenuModel menuModel, MenuItem menuItem) {
        // The cast only succeeds when the registry wraps a TaskDispatcher built in its
        // Context/Callback form, which wraps the item and forwards it to the platform callback.
        return ((TaskDispatcher) this.callbackWrapper.wrapped).onActionItemClicked(this, menuItem);
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return new ActionMenuInflater(this.actionBarView.getContext());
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
        this.callbackWrapper.prepareActionMode(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional() {
        return this.actionBarView.t;
    }

    @Override
    public final void onMenuModeChange(MenuModel menuModel) {
        // Re-runs the prepare step before the overflow menu is shown again.
        invalidate();
        OverflowPresenter presenter = this.actionBarView.e_3;
        if (presenter != null) {
            presenter.showOverflowMenu();
        }
    }

    @Override
    public final void setCustomView(View view) {
        this.actionBarView.setCustomView(view);
        this.viewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public final void setSubtitleRes(int i) {
        // Resolves the resource through the stored context and reuses the CharSequence setter, so
        // both paths end at the bar view.
        setSubtitle(this.context.getString(i));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.actionBarView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitleRes(int i) {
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
