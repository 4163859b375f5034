/*
 * Button that takes an integer from the CustomTextView styleable and applies the matching Typeface
 * from ApplicationClass; the one-argument constructor, used when building a button in code,
 * applies no font.
 */
package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.Attrs;

public class CButton extends Button{
    private int typefaceType;
    public CButton(Context context) {
        super(context);
    }

    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context, attrs);
    }

    public CButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context, attrs, defStyle);
    }
//set text styles
    private void setFont(Context context, AttributeSet attrs, int defStyle) {
    // The TypedArray is recycled in finally so it goes back to the pool even if reading throws.
    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Attrs.Styleable.CustomTextView, 0, 0);
    try {
        // Index 0 is the first attribute of the styleable; when the layout does not set it, the
        // value falls back to 2.
        typefaceType = ta.getInteger(0, 2);

    } finally {
        ta.recycle();
    }
        // Skipped in the layout editor preview.
        if(!isInEditMode())
           setTypeface(ApplicationClass.getInstance().getTypeFace(typefaceType));
}

    private void setFont(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Attrs.Styleable.CustomTextView, 0, 0);
        try {
            typefaceType = ta.getInteger(0, 2);
        } finally {
            ta.recycle();
        }
        if(!isInEditMode())
        setTypeface(ApplicationClass.getInstance().getTypeFace(typefaceType));
    }
}
