/*
 * Receives results as JSON text through onResult and an end signal through onDone.
 */
package app.callbacks;

public interface Callback {

  void onResult(String json);

  void onDone();
}
