/*
 * Sends a report for the dialog's item, choosing the text by whether the message input is visible.
 * A visible input must be non-empty, and its text is sent; otherwise the checked radio button's
 * label is sent. Either way the request carries "report_value" and "ads_id", taken from the item's
 * "i" field. It shows progress, and ReportResponseListener handles the reply.
 */
package com.calbevio.components;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welrivo.network.RequestParam;
import com.calbevio.R;
import com.calbevio.api.ApiRequest;
import com.calbevio.json.AppUtils;

import java.util.Vector;

final class SendClickListener implements View.OnClickListener {

    final ReportDialog dialog;

    SendClickListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        EditText messageInput = (EditText) dialog.findViewById(R.id.etMessage);

        // Visibility marks the "other" mode; the input becomes VISIBLE only when its slide-in
        // animation ends.
        if (messageInput.getVisibility() == View.VISIBLE) {
            Editable s = messageInput.getText();

            if (s.length() > 0) {
                Vector<RequestParam> params = new Vector<RequestParam>();
                params.addElement(new RequestParam("report_value", s.toString()));
                params.addElement(new RequestParam("ads_id", AppUtils.optStringOrEmpty(dialog.item, "i")));

                ApiRequest request = new ApiRequest("http://www.reports.example/engine/api/api3/insert_report_user.php", 1, dialog.activity,
                        new ReportResponseListener(dialog), params);
                request.showProgress();
                request.start();
            } else {
                AppUtils.showToast(dialog.activity.getString(R.string.activity_report_empty_description), dialog.activity);
            }
        } else {

            int selectedItem = dialog.typeGroup.getCheckedRadioButtonId();

            RadioButton radioType = (RadioButton) dialog.typeGroup.findViewById(selectedItem);
            // With no reason checked the id is -1, findViewById returns null, and nothing is sent.
            if (radioType != null) {
                // Send report
                Vector<RequestParam> params = new Vector<RequestParam>();
                params.addElement(new RequestParam("report_value", radioType.getText().toString()));
                params.addElement(new RequestParam("ads_id", AppUtils.optStringOrEmpty(dialog.item, "i")));

                ApiRequest request = new ApiRequest("http://www.reports.example/engine/api/api3/insert_report_user.php", 1, dialog.activity,
                        new ReportResponseListener(dialog), params);
                request.showProgress();
                request.start();
            }

        }
    }
}
