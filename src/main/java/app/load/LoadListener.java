/*
 * Has a single method, so a lambda can serve as the listener.
 */
package app.load;

/**
 * Receives the value of the option that the user picked in a RadioGroupX.
 */
public interface LoadListener {
    void onValuePicked(int value);
}
