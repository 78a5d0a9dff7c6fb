/*
 * A decline handler whose onCancel only passes ignore and the fixed name IgnoreVersion to
 * DispatchHolder.putPreference.
 */
package app.dialog;

import app.callback.DispatchHolder;

/**
 * The cancel button of the firmware update prompt (UpdateListener): stores the offered version's
 * key under IgnoreVersion, so that the same version is not offered again.
 */
public final class IgnoreVersionListener implements AppResetListener {
    public final String ignore;
    /**
     * Stored, but onCancel does not read it.
     */
    public final int kind;

    public IgnoreVersionListener(String ignore, int kind) {
        this.ignore = ignore;
        this.kind = kind;
    }

    @Override
    public void onCancel() {
        DispatchHolder.getInstance().putPreference(ignore, "IgnoreVersion");
    }
}
