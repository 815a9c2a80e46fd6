/*
 * Grid adapter for EmojiconPopup that draws each Emojicon as a TextView built in code, with no
 * layout resource.
 */
package com.calbevio.components.emojicon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calbevio.components.emojicon.model.Emojicon;

/**
 * One centred cell of emoji text per item of the emoji panel's grid.
 */
final class EmojiconAdapter extends ArrayAdapter<Emojicon> {

    EmojiconAdapter(Context context, Emojicon[] emojicons) {
        // Resource id 0 is passed because getView builds its own views and never inflates one.
        super(context, 0, emojicons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has its gravity, size and padding, so only its text is set
        // again.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            // 6dp converted to pixels for this screen, for example 18px at density 3.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    getContext().getResources().getDisplayMetrics());
            cell.setPadding(pad, pad, pad, pad);
        }
        cell.setText(getItem(position).getEmoji());
        return cell;
    }
}
