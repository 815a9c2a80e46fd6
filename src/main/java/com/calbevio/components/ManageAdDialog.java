/*
 * Shows the owner's management view of an ad, as an ItemDetailDialog with the dialog_edit layout
 * and parallax turned off. Its fetchDetails does nothing. After the parent's binding succeeds, it
 * wires the delete, edit and upgrade buttons and colours the state labels from
 * AppUtils.getStatusInfo. It then draws a bar chart from the a object of the details JSON. It also
 * asks the order API for this ad's orders, and the reply may reveal a pay history button. Each
 * listener is created once per dialog and holds this dialog, reading its activity, token, adsId,
 * details and adData.
 */
package com.calbevio.components;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrivo.network.RequestParam;
import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.api.ApiRequest;
import com.calbevio.json.AppUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class ManageAdDialog extends ItemDetailDialog {
    private BarChart chart;
    /**
     * Assigned by ShowPayHistoryRunnable when an order reply is shown; null until then.
     */
    Button payHistoryButton;
    /**
     * Package-visible so ShowPayHistoryRunnable can attach it to the pay history button.
     */
    View.OnClickListener historyClickListener = new OrdersClickListener(this);
    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
    private View.OnClickListener editClickListener = new EditClickListener(this);
    private View.OnClickListener upgradeClickListener = new UpgradeClickListener(this);
    /**
     * Receives payment outcomes; on success PaymentResultListener opens a fresh manage dialog for
     * the same ad.
     */
    PaymentResultListener2 paymentListener = new PaymentResultListener(this);
    /**
     * Server-side ad id, sent as ads_id by the delete request.
     */
    final int adsId;
    /**
     * Full ad JSON from the second constructor; with the token-only constructor it stays null,
     * which hides the chart and skips the e and s copy in the editor.
     */
    JSONObject details;

    /**
     * Token-only form: details stays null, so no view chart is drawn.
     */
    public ManageAdDialog(Activity activity, String token, DismissListener backListener, int adsId) {
        super(activity, token, R.layout.dialog_edit);
        this.backListener = backListener;
        this.adsId = adsId;
        this.parallaxEnabled = false;
    }

    /**
     * The token is read from adsData's token field, and adsData is also kept as details for the
     * chart and the editor.
     */
    public ManageAdDialog(Activity activity, JSONObject adsData, DismissListener backListener, int adsId) {
        this(activity, AppUtils.optStringOrEmpty(adsData, "token"), backListener, adsId);
        this.details = adsData;
    }

    /**
     * Does nothing, so this dialog runs no fetch step of its own.
     */
    @Override
    protected final void fetchDetails() {
    }

    /**
     * Returns false without wiring anything when the parent's binding fails; otherwise returns
     * true once the order request has started.
     */
    @Override
    protected final boolean bindDetails() {
        if (!super.bindDetails()) {
            return false;
        }
        int i;
        this.headerTitle.setText(R.string.manage_post);
        findViewById(R.id.btnDelete).setOnClickListener(this.deleteClickListener);
        findViewById(R.id.btnEdit).setOnClickListener(this.editClickListener);
        Button btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
        btnUpgrade.setOnClickListener(this.upgradeClickListener);
        String adState = AppUtils.optStringOrEmpty(this.adData, "s");
        // Only state W relabels the upgrade button as pay; any other state, empty included, keeps
        // the layout's text.
        if (adState != null && adState.compareTo("W") == 0) {
            btnUpgrade.setText(R.string.pay);
        }
        // Element 0 is a colour resource and elements 1 and 2 are the state and message string
        // resources; a zero colour leaves both labels as laid out.
        int[] statusInfo = AppUtils.getStatusInfo(adState);
        TextView lblState = (TextView) findViewById(R.id.lblState);
        TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
        if (statusInfo[0] != 0) {
            lblState.setBackgroundColor(getContext().getResources().getColor(statusInfo[0]));
            lblMessage.setTextColor(getContext().getResources().getColor(statusInfo[0]));
            lblState.setText(getContext().getResources().getString(statusInfo[1]));
            lblMessage.setText(getContext().getResources().getString(statusInfo[2]));
        }
        this.chart = (BarChart) findViewById(R.id.chart1);
        if (this.details == null) {
            findViewById(R.id.rlChart).setVisibility(View.GONE);
        } else {
            JSONObject views = null;
            try {
                // A missing or non-object a field throws here, which hides the chart; views then
                // stays null and nothing more is drawn.
                views = this.details.getJSONObject("a");
            } catch (JSONException e) {
                findViewById(R.id.rlChart).setVisibility(View.GONE);
            }
            if (views != null) {
                ArrayList<String> xVals = new ArrayList<>();
                ArrayList<BarEntry> yVals = new ArrayList<>();
                i = 0;
                int count = 0;
                int sum = 0;
                // Each key of a becomes an x label and its value a bar at index i, while count
                // tracks the largest value and sum the total. Values that do not parse count as 0.
                // Example: {d1:3, d2:5} gives bars of 3 and 5, count 5, sum 8.
                Iterator itr = views.keys();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    try {
                        int val = NumberUtils.parseIntOr(views.get(key).toString(), 0);
                        if (val > count) {
                            count = val;
                        }
                        sum += val;
                        yVals.add(new BarEntry(val, i));
                        xVals.add(key);
                    } catch (JSONException e) {
                    }
                    i++;
                }
                ((TextView) findViewById(R.id.lblStats)).setText(this.activity.getString(R.string.total_stats) + sum);
                if (xVals.size() <= 0) {
                    findViewById(R.id.rlChart).setVisibility(View.GONE);
                } else {
                    int barColor = 0xFFCC0000;
                    // Chart height is screen width times scaleFactor; for example 1080 × 0.8 gives
                    // 864 pixels.
                    this.chart.getLayoutParams().height = (int) (UiUtils.getScreenWidth(this.activity) * this.scaleFactor);
                    this.chart.setDescription("");
                    this.chart.setGridBackgroundColor(barColor);
                    this.chart.setBorderColor(barColor);
                    // The axis spans 0 to count+1 with count+2 labels, one per integer: for count
                    // 5 that is 0 through 6, seven labels, which IntegerAxisFormatter prints
                    // without decimals.
                    this.chart.getAxisLeft().setLabelCount(count + 2, true);
                    this.chart.getAxisLeft().setAxisMinValue(0.0f);
                    this.chart.getAxisLeft().setAxisMaxValue(count + 1);
                    this.chart.getAxisLeft().setValueFormatter(new IntegerAxisFormatter(this));
                    this.chart.setMaxVisibleValueCount(7);
                    this.chart.setPinchZoom(false);
                    this.chart.setDrawBarShadow(false);
                    this.chart.setDrawGridBackground(false);
                    XAxis xAxis = this.chart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setSpaceBetweenLabels(0);
                    xAxis.setDrawGridLines(false);
                    this.chart.getAxisLeft().setDrawGridLines(false);
                    BarDataSet dataSet = new BarDataSet(yVals, "Data Set");
                    dataSet.setColors(new int[]{barColor});
                    dataSet.setDrawValues(false);
                    // Axis, x and legend text use translucent black, and the right axis text is
                    // made fully transparent so it does not show.
                    this.chart.getAxisLeft().setTextColor(0x44000000);
                    this.chart.getXAxis().setTextColor(0x44000000);
                    this.chart.getLegend().setTextColor(0x44000000);
                    this.chart.getAxisRight().setTextColor(Color.TRANSPARENT);
                    ArrayList dataSets = new ArrayList();
                    dataSets.add(dataSet);
                    // BarData pairs the x labels with the single data set; invalidate redraws, and
                    // animateY grows the bars over 2500 ms.
                    this.chart.setData(new BarData(xVals, dataSets));
                    this.chart.invalidate();
                    this.chart.animateY(2500);
                    this.chart.getLegend().setEnabled(false);
                    findViewById(R.id.rlChart).setVisibility(View.VISIBLE);
                }
            }
        }
        // The ad's i field is sent as id, and OrderResponseListener handles the reply, which may
        // reveal the pay history button.
        Vector<RequestParam> orders = new Vector<>();
        orders.addElement(new RequestParam("id", AppUtils.optStringOrEmpty(this.adData, "i")));
        new ApiRequest("http://www.market.example/engine/api/api18/order.php", 1, this.activity, new OrderResponseListener(this), orders).start();
        return true;
    }
}
