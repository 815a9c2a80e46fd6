package com.calbevio.json;

public abstract interface Callback
{
	public abstract void invoke();
}
