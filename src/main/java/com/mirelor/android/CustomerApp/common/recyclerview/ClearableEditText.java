/*
 * Stacks a single-line EditText and an ImageButton in a FrameLayout, with the button square and
 * pinned to the end edge, centred vertically. A TextWatcher on the EditText shows the button when
 * the text becomes non-empty and hides it when it becomes empty, so the button's visibility
 * follows every edit, including the one the button itself makes. Every constructor runs init
 * first. The two constructors that receive attributes then copy the hint across. Callers reach the
 * inner views through the getters.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * A single-line search box with a clear button at its end. The button shows only while there is
 * text. Pressing it empties the box before any click listener set on getClearBtn() runs.
 */
public class ClearableEditText extends FrameLayout {

    private EditText mEditText;
    private ImageButton mClearBtn;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Must follow init, because setHint writes to mEditText, which init creates.
        setHint(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setHint(context, attrs);
    }

    /**
     * The layout's android:hint goes to the inner EditText.
     */
    private void setHint(Context context, AttributeSet attrs) {
        // The array holds only the hint attribute, so index 0 reads it. getText gives null when
        // the layout sets no hint, which leaves the EditText without one.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mEditText.setHint(a.getText(0));
        // The TypedArray goes back to the pool here and must not be read after this.
        a.recycle();
    }

    private void init(Context context) {
        // 40dp in pixels, rounded: at a display density of 2.0 this is 80. The same value sets the
        // button's width and height and the EditText's end padding.
        int buttonSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics()));

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        // Room on the right so the text never runs under the clear button.
        mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(),
                buttonSize, mEditText.getPaddingBottom());
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mClearBtn = new ImageButton(context) {
            @Override
            public boolean performClick() {
                // setText("") fires afterTextChanged with length 0, so the button is already
                // hidden when super.performClick runs the click listener.
                mEditText.setText("");
                return super.performClick();
            }
        };
        mClearBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClearBtn.setBackgroundColor(Color.TRANSPARENT);
        // Starts hidden because the new EditText is empty, and setting a hint does not change its
        // text.
        mClearBtn.setVisibility(View.GONE);
        addView(mClearBtn, new LayoutParams(buttonSize, buttonSize, Gravity.END | Gravity.CENTER_VERTICAL));

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "a" gives length 1 and shows the button. Deleting it gives 0 and hides it
                // again.
                mClearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    public View getClearBtn() {
        return mClearBtn;
    }

    /**
     * This is the EditText's own Editable, so changes made through it also reach the watcher.
     */
    public Editable getText() {
        return mEditText.getText();
    }
}
