/*
 * Builds the about screen from lay_about. It runs a font pass over the whole layout, sized by the
 * activity's screen scale times the base text size, then sets the three heading labels lblh1 to
 * lblh3 bold in the same typeface. The MainActivity passed to the constructor supplies the
 * typeface and scale, so it must be set before onCreateView runs.
 */
package com.calbevio.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.MainActivity;
import com.calbevio.R;

public final class AboutFragment extends Fragment {

    protected MainActivity activity;

    public AboutFragment(MainActivity mainActivity) {

        activity = mainActivity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the layout parameters of the layout's root are not applied.
        View view = inflater.inflate(R.layout.lay_about, null);

        // Consume clicks so they don't reach the views underneath
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        UiUtils.applyFont((ViewGroup) view,
                UiUtils.getTypeface(activity),
                UiUtils.getScreenScale(activity) * UiUtils.baseTextSize);
        // Bolding comes after the font pass, so these calls are the last typeface set on the
        // headings.
        TextView h1 = (TextView) view.findViewById(R.id.lblh1);
        h1.setTypeface(UiUtils.getTypeface(activity),
                Typeface.BOLD);

        TextView h2 = (TextView) view.findViewById(R.id.lblh2);
        h2.setTypeface(UiUtils.getTypeface(activity),
                Typeface.BOLD);

        TextView h3 = (TextView) view.findViewById(R.id.lblh3);
        h3.setTypeface(UiUtils.getTypeface(activity),
                Typeface.BOLD);
        return view;
    }

}
