/*
 * Adds up vertical scroll in one direction at a time and flips between two states: starting with
 * shown true, more than 100 px of positive dy calls onHide, then more than 50 px of negative dy
 * calls onShow.
 */
package com.t440.gallery.callback;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {

  private int scrollDistance = 0;
  private boolean shown = true;

  @Override
  public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    // scroll down hides, scroll up shows
    if (shown && scrollDistance > 100f) {
      onHide();
      scrollDistance = 0;
      shown = false;
    } else if (!shown && scrollDistance < -50f) {
      onShow();
      scrollDistance = 0;
      shown = true;
    }

    // Adding runs after the threshold check, so a callback fires on the event after the total
    // crosses the limit; dy against the current direction is ignored, not subtracted.
    if ((shown && dy > 0) || (!shown && dy < 0)) {
      scrollDistance += dy;
    }
  }

  public abstract void onHide();

  public abstract void onShow();
}
