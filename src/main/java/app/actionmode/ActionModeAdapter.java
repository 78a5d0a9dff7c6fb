/*
 * Wraps an ActionModeBase in appcompat's framework-side adapter and keeps its own reference to the
 * mode. Callers can then match a framework ActionMode back to the mode inside it.
 */
package app.actionmode;

import android.content.Context;

import androidx.appcompat.view.SupportActionModeWrapper;

/**
 * The framework ActionMode that TaskDispatcher hands to the app's callback. It is appcompat's
 * SupportActionModeWrapper, which keeps the wrapped mode to itself, so the mode is also kept here
 * for TaskDispatcher to find the wrapper of a mode again.
 */
public final class ActionModeAdapter extends SupportActionModeWrapper {
    public final ActionModeBase wrapped;

    public ActionModeAdapter(Context context, ActionModeBase mode) {
        super(context, mode);
        this.wrapped = mode;
    }
}
