/*
 * Notified with an ItemDetailDialog when that dialog's flow ends, so the owner can react.
 */
package com.calbevio.components;

public interface DismissListener {
    void onDismiss(ItemDetailDialog itemDetailDialog);
}
