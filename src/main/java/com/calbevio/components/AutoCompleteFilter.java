/*
 * Builds a search box from an auto-complete text field and a small spinner inside one
 * RelativeLayout. Typing runs the adapter's filter, which asks the host's callbacks for matches.
 * The inner field shows the spinner when filtering starts and hides it when results arrive.
 * Callbacks must be set with setCallbacks before any text is filtered or an item is tapped,
 * because both paths read that field directly.
 */
package com.calbevio.components;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivo.utils.common.NumberUtils;
import com.calbevio.R;

public class AutoCompleteFilter extends RelativeLayout implements
		AdapterView.OnItemClickListener {
	private AutoCompleteLoadding input;
	/**
	 * Package-private so the adapter and the result filter can reach the host hooks.
	 */
	AutoCompleteCallbacks callbacks;
	private AutoCompleteAdapter adapter;
	ProgressBar progressBar;
	private int progressMargin;

	public AutoCompleteFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		input = new AutoCompleteLoadding(context);
		addView(input);
		input.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		input.setGravity(Gravity.RIGHT);
		input.setOnItemClickListener(this);
		input.setHint(R.string.search_hint);
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		adapter = new AutoCompleteAdapter(this);
		input.setAdapter(adapter);

		progressBar = new ProgressBar(context);
		progressMargin = NumberUtils.dpToPx(10, context);
		final int width = NumberUtils.dpToPx(20, context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
		// The spinner is 20 dp square with a left margin of half that, 10 dp, and is centered
		// vertically at the left of the right-aligned field.
		lp.leftMargin = width / 2;
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(lp);
		progressBar.setVisibility(View.GONE);

		addView(progressBar);
	}
	public final String getText() {
		return input.getText().toString();
	}

	public final void addTextWatcher(TextWatcher textWatcher) {
		input.addTextChangedListener(textWatcher);
	}

	public final void setCallbacks(AutoCompleteCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		callbacks.onItemSelected(view);
	}
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		input.setBackgroundColor(color);
	}
	public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
		input.setOnEditorActionListener(onEditorActionListener);
	}
	/**
	 * The margin is in pixels because it goes straight into leftMargin. The size and vertical
	 * centering are set again because a new params object replaces the old one.
	 */
	public void setProgressLMargin(int margin) {
		final int width = NumberUtils.dpToPx(20, getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
		lp.leftMargin = margin;
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(lp);
	}
	public void setText(String text) {
		input.setText(text);
	}

	// Shows the progress bar while a filter request is running.
	public class AutoCompleteLoadding extends AutoCompleteTextView {
		public AutoCompleteLoadding(Context context) {
			super(context);
		}

		@Override
		protected void performFiltering(CharSequence text, int keyCode) {
			// Shown before the base class posts the filter request, so the spinner stays visible
			// for the whole search.
			progressBar.setVisibility(View.VISIBLE);

			super.performFiltering(text, keyCode);
		}

		@Override
		public void onFilterComplete(int count) {
			// Hidden before the base class updates the drop-down with the result count.
			progressBar.setVisibility(View.INVISIBLE);
			super.onFilterComplete(count);
		}
	}
}
