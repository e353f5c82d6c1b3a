/*
 * Callback for long clicks on an item view and its model; it returns a boolean to whoever invokes
 * it.
 */
package com.t440.gallery.callback;

import android.view.View;

public interface ItemLongClickListener<T> {

  /**
   * Triggered when item is long clicked
   *
   * @param view itemView
   * @param item model object
   */
  boolean onItemLongClick(View view, T item);
}
