/*
 * Adds nothing to Parameter; it encodes and prints exactly the same way.
 */
package com.welrivo.network;

public class PostParam extends Parameter
{
	public PostParam(final String name, final String value)
	{
		super(name, value);
	}
}
