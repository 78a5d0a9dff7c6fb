/*
 * Supplies an AppResetListener whose onCancel has no effect, for dialogs that require one.
 */
package app.support;

import app.dialog.AppResetListener;

/** A cancel listener that does nothing: the dialog's cancel button only closes it. */
public final class DefaultCallback implements AppResetListener {

    @Override
    public void onCancel() {
    }
}
