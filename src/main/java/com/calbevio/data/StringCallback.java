/*
 * Single-method callback that hands back one string result.
 */
package com.calbevio.data;

public interface StringCallback {
  void onResult(final String res);
}
