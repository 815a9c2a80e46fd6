/*
 * Defines a one-method callback that takes no arguments and returns nothing.
 */
package com.calbevio.components;

public interface Callback {
    void call();
}
