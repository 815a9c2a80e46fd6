/*
 * Builds a simple alert entirely in code. The constructors only store the texts and callbacks, and
 * nothing is laid out until onCreate runs on the first show(). The private constructor's hasCancel
 * flag, not whether a cancel callback is null, decides if a cancel button appears, so the
 * five-argument constructor always adds one.
 */
package com.welrivo.UI.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.utils.common.NumberUtils;

/**
 * A dialog with a title, a message, an OK button and, when built with a cancel callback, a cancel
 * button. OK calls ok.onClick(this), or dismisses when ok is null; cancel calls the cancel callback,
 * or dismisses when it is null. The layout is built by setupLayout(), which runs from onCreate()
 * (so subclass fields are set by then); subclasses may adjust contentFrame after calling
 * super.setupLayout(). contentFrame is the content view, and its parent is a FrameLayout.
 */
public class BaseMessageDialog extends Dialog
{
	protected View contentFrame;

	private final String title;
	private final String desc;
	private final DialogCallback okCallback;
	private final DialogCallback cancelCallback;
	private final boolean hasCancel;

	public BaseMessageDialog(final Context ctx, final String title, final String desc, final DialogCallback ok)
	{
		this(ctx, title, desc, ok, null, false);
	}

	public BaseMessageDialog(final Context ctx, final String title, final String desc, final DialogCallback ok, final DialogCallback cancel)
	{
		this(ctx, title, desc, ok, cancel, true);
	}

	private BaseMessageDialog(final Context ctx, final String title, final String desc, final DialogCallback ok, final DialogCallback cancel, final boolean hasCancel)
	{
		super(ctx);
		this.title = title;
		this.desc = desc;
		this.okCallback = ok;
		this.cancelCallback = cancel;
		this.hasCancel = hasCancel;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, which is why it precedes
		// setupLayout and its setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupLayout();
	}

	protected void setupLayout()
	{
		final Context ctx = getContext();
		// One spacing unit of 16dp in pixels. The bottom padding and the gaps around the title and
		// buttons use half of it.
		final int pad = NumberUtils.dpToPx(16, ctx);

		final LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);

		// A null or empty title leaves the title view out entirely rather than showing a blank
		// line.
		if (title != null && title.length() > 0)
		{
			final TextView titleView = new TextView(ctx);
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setPadding(0, 0, 0, pad / 2);
			root.addView(titleView);
		}

		final TextView messageView = new TextView(ctx);
		// desc is set as given; unlike the title, it always gets a view, even when empty.
		messageView.setText(desc);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		root.addView(messageView);

		final LinearLayout buttons = new LinearLayout(ctx);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Buttons line up at the end edge. Cancel is added first, so it sits before OK.
		buttons.setGravity(Gravity.END);
		buttons.setPadding(0, pad / 2, 0, 0);
		if (hasCancel)
		{
			final Button cancelButton = new Button(ctx);
			cancelButton.setText(android.R.string.cancel);
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					// With the five-argument constructor and a null cancel callback, the button
					// still appears and simply dismisses.
					if (cancelCallback != null)
					{
						cancelCallback.onClick(BaseMessageDialog.this);
					}
					else
					{
						dismiss();
					}
				}
			});
			buttons.addView(cancelButton);
		}
		final Button okButton = new Button(ctx);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (okCallback != null)
				{
					okCallback.onClick(BaseMessageDialog.this);
				}
				else
				{
					dismiss();
				}
			}
		});
		buttons.addView(okButton);
		root.addView(buttons);

		// The content parent is the window's FrameLayout, so the params are FrameLayout ones.
		setContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Set after setContentView so that subclasses calling super.setupLayout() can change the
		// root, as BaseConfirmDialog does with its id.
		contentFrame = root;
	}
}
