package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for com.basgeekball:awesome-validation (not served by any registry here): form
 * validation by regular expression. Each rule names a view of the activity, a pattern the whole
 * text must match and an error message; {@link #validate()} checks every rule and shows or clears
 * each field's error. Only the members this project calls.
 */
public class AwesomeValidation {

    private final ValidationStyle mStyle;
    private final List<Rule> mRules = new ArrayList<>();
    private int mColor = Color.RED;

    private static class Rule {
        View view;
        Pattern pattern;
        String message;
        ColorStateList originalColors;
    }

    public AwesomeValidation(ValidationStyle style) {
        mStyle = style;
    }

    /** Text colour of failing fields (COLORATION). */
    public void setColor(int color) {
        mColor = color;
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        addValidation(activity, viewId, Pattern.compile(regex), errMsgId);
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errMsgId) {
        Rule rule = new Rule();
        rule.view = activity.findViewById(viewId);
        rule.pattern = pattern;
        rule.message = activity.getString(errMsgId);
        if (mStyle == ValidationStyle.COLORATION) {
            rule.originalColors = ((TextView) rule.view).getTextColors();
        }
        mRules.add(rule);
    }

    /** Checks every rule; returns true when all fields match. */
    public boolean validate() {
        boolean valid = true;
        for (Rule rule : mRules) {
            if (mStyle == ValidationStyle.TEXT_INPUT_LAYOUT) {
                TextInputLayout layout = (TextInputLayout) rule.view;
                boolean ok = rule.pattern.matcher(layout.getEditText().getText().toString()).matches();
                if (ok) {
                    layout.setError(null);
                    layout.setErrorEnabled(false);
                } else {
                    layout.setErrorEnabled(true);
                    layout.setError(rule.message);
                }
                valid &= ok;
            } else {
                TextView field = (TextView) rule.view;
                boolean ok = rule.pattern.matcher(field.getText().toString()).matches();
                if (ok) {
                    field.setError(null);
                    field.setTextColor(rule.originalColors);
                } else {
                    field.setError(rule.message);
                    field.setTextColor(mColor);
                }
                valid &= ok;
            }
        }
        return valid;
    }
}
