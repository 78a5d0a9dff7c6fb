/*
 * An OnTouchListener that never consumes a touch. The kind field is stored but does not change the
 * result.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Kind 1 lets every touch through (returns false), so the view's own click handling still runs.
 */
public final class TouchConsumer implements View.OnTouchListener {

  public final int kind;

  public TouchConsumer(int kind) {
    this.kind = kind;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    return false;
  }
}
