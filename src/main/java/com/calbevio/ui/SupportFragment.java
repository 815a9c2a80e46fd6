/*
 * Builds the support form: optional email, topic spinner, title and comment, plus a send button.
 * EmailFocusListener checks the email on focus change, and SupportSubmitListener checks it again
 * with the other fields on send. Both read the field references and rootView stored here, so they
 * work only after onCreateView. Topics come from BasketTable.contactTopics through
 * TicketTypeAdapter.
 */
package com.calbevio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.data.BasketTable;
import com.welrivo.utils.ui.UiUtils;

public final class SupportFragment extends Fragment {
	private View.OnFocusChangeListener emailFocusListener = new EmailFocusListener(
			this);
	private View.OnClickListener submitListener = new SupportSubmitListener(this);

	/**
	 * Set near the end of onCreateView; TicketTypeAdapter reads it each time it draws a row.
	 */
	float textSize;
	MainActivity activity;
	EditText emailField;
	EditText titleField;
	EditText commentField;
	Spinner ticketSpinner;
	View rootView;

	public SupportFragment(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_support, null);
		rootView.setOnClickListener(new EmptyClickListener(this));
		emailField = (EditText) rootView.findViewById(R.id.etEmail);
		emailField.setOnFocusChangeListener(emailFocusListener);
		ticketSpinner = (Spinner) rootView.findViewById(R.id.spTiket);
		ticketSpinner.setAdapter(new TicketTypeAdapter(this, activity,
				BasketTable.contactTopics));
		titleField = (EditText) rootView.findViewById(R.id.etTitle);
		commentField = (EditText) rootView.findViewById(R.id.etComment);

		rootView.findViewById(R.id.btnSend).setOnClickListener(submitListener);

		textSize = UiUtils.getScreenScale(activity) * UiUtils.baseTextSize;
		UiUtils.applyFont((ViewGroup) rootView,
				UiUtils.getTypeface(activity), textSize);
		return rootView;
	}
}
