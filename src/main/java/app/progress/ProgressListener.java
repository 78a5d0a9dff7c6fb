/*
 * Receives a task's start, its progress as a float, and its end.
 */
package app.progress;

public interface ProgressListener {
    void setProgress(float value);
    void onStart();
    void onEnd();
}
