package app.callbacks;

/**
 * Receives enabled flag, interval, delay in milliseconds, mode and completion.
 */
public interface StateListener {

  void setEnabled(boolean enabled);

  void setInterval(long interval);

  void setDelay(long delayMillis);

  void onComplete();

  void setMode(int mode);
}
