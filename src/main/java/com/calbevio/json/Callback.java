/*
 * A single no-argument, no-result callback, for callers that only need to be told that something
 * happened.
 */
package com.calbevio.json;

public interface Callback
{
	void invoke();
}
