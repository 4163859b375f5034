/*
 * Chart marker popup that shows the highlighted entry's value and, for non-candle entries, a date
 * built from the entry's attached data. The layout resource passed in must contain views with ids
 * tvContent and tvDate.
 */
package com.mirelor.android.CustomerApp.common.libs;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.utils.ValidationUtils;

public class CustomMarkerView extends MarkerView {

    private TextView tvContent;
    private TextView tvDate;

    public CustomMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
        tvDate = findViewById(R.id.tvDate);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show only the high, formatted with zero decimals; tvDate is left with
        // whatever text it last held.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            tvContent.setText("" + Utils.formatNumber(e.getY(), 0, true));
            // Non-candle entries must carry a String as their data, or this cast throws
            // ClassCastException.
            tvDate.setText(ValidationUtils.getMarkerDate((String) e.getData()));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Integer offset that centres the marker above the point: width 120 and height 60 give
        // (-60, -60), putting the bottom centre on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
