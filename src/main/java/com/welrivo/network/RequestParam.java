/*
 * A named string value sent with a request, built entirely on Parameter.
 */
package com.welrivo.network;

public class RequestParam extends Parameter
{
	public RequestParam(final String name, final String value)
	{
		super(name, value);
	}
}
