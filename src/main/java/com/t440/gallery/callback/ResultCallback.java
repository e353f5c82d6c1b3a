/*
 * Single-method callback that hands back one result of type T.
 */
package com.t440.gallery.callback;

public interface ResultCallback<T> {

  void onResult(T result);
}
