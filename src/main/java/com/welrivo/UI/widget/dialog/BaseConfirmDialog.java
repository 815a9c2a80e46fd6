/*
 * The final setupLayout only calls initLayout, so subclasses customize by overriding initLayout.
 * They must call super.initLayout() to keep the base layout and the llConfirm id.
 */
package com.welrivo.UI.widget.dialog;

import android.content.Context;

/**
 * A message dialog with a single OK button. Its layout is built by initLayout(), which runs from
 * onCreate(); after it the root view carries the id R.id.llConfirm and sits in the window's
 * content FrameLayout.
 */
public class BaseConfirmDialog extends BaseMessageDialog
{
	public BaseConfirmDialog(final Context ctx, final String title, final String desc, final DialogCallback ok)
	{
		// Uses the constructor without a cancel callback, so no cancel button is built.
		super(ctx, title, desc, ok);
	}

	@Override
	protected final void setupLayout()
	{
		initLayout();
	}

	protected void initLayout()
	{
		super.setupLayout();
		contentFrame.setId(com.calbevio.R.id.llConfirm);
	}
}
