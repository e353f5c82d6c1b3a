/*
 * Callback that receives a clicked item's view together with its model object of type T.
 */
package com.t440.gallery.callback;

import android.view.View;

public interface ItemClickListener<T> {

  /**
   * Triggered when item is clicked
   *
   * @param view itemView
   * @param item model object
   */
  void onItemClick(View view, T item);
}
