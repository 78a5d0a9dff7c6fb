/*
 * Bundles an action code with its target so a handler can run it later. run casts the target
 * according to kind, so the two must be paired correctly or the cast throws.
 */
package task;

import app.box.BoxInfoListener;

/**
 * A Runnable whose kind selects the action. Kind 5: target is a BoxInfoListener, whose box info
 * is requested again.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            // The target's boxManager is read when run, so a manager replaced after posting is the
            // one asked.
            case 5:
                ((BoxInfoListener) target).boxManager.requestInfo();
                break;
            default:
                break;
        }
    }
}
