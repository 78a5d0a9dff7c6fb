package app.callbacks;

/**
 * Follows an update: the download's size and percent, then the box's upgrade start, percent and outcome.
 */
public interface StateListener {

  void onUpgradeEnd(boolean success);

  void onDownloadStart(long totalBytes);

  void onDownloadProgress(long percent);

  void onUpgradeStart();

  void onUpgradeProgress(int percent);
}
