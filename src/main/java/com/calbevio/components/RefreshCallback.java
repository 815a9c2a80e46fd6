/*
 * Declares no methods; it serves only as a type.
 */
package com.calbevio.components;

public interface RefreshCallback {

}
