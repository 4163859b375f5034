/*
 * Text view that sets its typeface from ApplicationClass using an integer read from the
 * CustomTextView styleable.
 */
package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.Attrs;

//custom text view class
public class CustomTextView extends TextView {
    private int typefaceType;
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Attrs.Styleable.CustomTextView, 0, 0);

        try {
            // Unlike the custom button and edit text, the fallback here is 0, not 2.
            typefaceType = ta.getInteger(0, 0);
        } finally {
            ta.recycle();
        }
        // Not applied in the layout editor preview.
        if(!isInEditMode())
        setTypeface(ApplicationClass.getInstance().getTypeFace(typefaceType));
    }
}
