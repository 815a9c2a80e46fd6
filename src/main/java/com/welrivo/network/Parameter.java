/*
 * Only the value is encoded; the name is used as given. For example, name "q" and value "a b&c"
 * give "q=a+b%26c".
 */
package com.welrivo.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One name/value form field. toString() gives "name=value" with the value URL-encoded as UTF-8,
 * ready to be joined with "&" into a request body or query.
 */
public class Parameter
{
	protected final String name;
	/**
	 * Both fields are final, so a parameter never changes after construction.
	 */
	protected final String value;

	public Parameter(final String name, final String value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString()
	{
		try
		{
			return name + "=" + URLEncoder.encode(value, "UTF-8");
		}
		catch (final UnsupportedEncodingException e)
		{
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
	}
}
