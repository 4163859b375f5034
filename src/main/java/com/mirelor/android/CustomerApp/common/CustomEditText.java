/*
 * AppCompat edit text that takes its typeface the same way as the custom button: an integer from
 * the CustomTextView styleable, default 2, is mapped to a Typeface by ApplicationClass. It adds
 * getString for reading the entered text as a String.
 */
package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.Attrs;

//custom edit text
public class CustomEditText extends AppCompatEditText {
    private int typefaceType;
    public CustomEditText(Context context) {
        // Chains to the three-argument constructor with a null attribute set and the theme's
        // edit-text style.
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        // Passes the theme's editTextStyle as the default style attribute, so the widget keeps the
        // usual AppCompat edit-text look.
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
        init(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
        init(context, attrs);
    }
//text styles
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Attrs.Styleable.CustomTextView, 0, 0);
        try {
            typefaceType = ta.getInteger(0, 2);
        } finally {
            ta.recycle();
        }
        if(!isInEditMode())
        setTypeface(ApplicationClass.getInstance().getTypeFace(typefaceType));
    }


    /**
     * Converts the Editable to a String snapshot; later edits do not change the returned value.
     */
    public String getString() {
        return this.getText().toString();
    }
}
