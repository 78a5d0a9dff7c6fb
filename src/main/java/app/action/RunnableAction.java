package app.action;

import app.callback.Logger;

/**
 * An action whose kind says what it is for. Kind 23 receives the box's reply to the activation
 * write-back (BoxManager.sendSignedCommand) and logs it.
 */
public final class RunnableAction {
    public final int kind;

    public RunnableAction(int kind) {
        this.kind = kind;
    }

    public void onSuccess(String response) {
        Logger.log(3, "HomeFragment", "setA->success: " + response);
    }

    public void onFailure(String error) {
        Logger.log(3, "HomeFragment", "setA->failure: " + error);
    }
}
