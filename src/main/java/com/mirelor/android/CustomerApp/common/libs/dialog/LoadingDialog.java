package com.mirelor.android.CustomerApp.common.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;

/**
 * Question dialog with a coloured circle holding an icon, a title, a message and two buttons:
 * negative on the left, positive on the right. The views are built in code. The setters return
 * this dialog so calls can be chained; colours and icons are resource ids.
 */
public class LoadingDialog {

    private final Context mContext;
    private final Dialog mDialog;
    private final GradientDrawable mCircleBackground = new GradientDrawable();
    private final GradientDrawable mPositiveButtonBackground = new GradientDrawable();
    private final GradientDrawable mNegativeButtonBackground = new GradientDrawable();
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mPositiveButton;
    private final Button mNegativeButton;
    private ActionCallback mPositiveCallback;
    private ActionCallback mNegativeCallback;

    public LoadingDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(24), dp(24), dp(24), dp(24));
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(8));
        root.setBackground(card);

        // The circle is an oval background behind a centred icon.
        FrameLayout circle = new FrameLayout(context);
        mCircleBackground.setShape(GradientDrawable.OVAL);
        mCircleBackground.setColor(Color.GRAY);
        circle.setBackground(mCircleBackground);
        mIcon = new ImageView(context);
        circle.addView(mIcon, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
        root.addView(circle, new LinearLayout.LayoutParams(dp(72), dp(72)));

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitle.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(16);
        root.addView(mTitle, titleParams);

        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessage.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(8);
        root.addView(mMessage, messageParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(24);
        root.addView(buttons, buttonsParams);

        // Each button closes the dialog first, so its callback may open another dialog or
        // finish the screen.
        mNegativeButton = new Button(context);
        mNegativeButtonBackground.setCornerRadius(dp(4));
        mNegativeButtonBackground.setColor(Color.GRAY);
        mNegativeButton.setBackground(mNegativeButtonBackground);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mNegativeCallback != null) {
                    mNegativeCallback.exec();
                }
            }
        });
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        negativeParams.rightMargin = dp(8);
        buttons.addView(mNegativeButton, negativeParams);

        mPositiveButton = new Button(context);
        mPositiveButtonBackground.setCornerRadius(dp(4));
        mPositiveButtonBackground.setColor(Color.GRAY);
        mPositiveButton.setBackground(mPositiveButtonBackground);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mPositiveCallback != null) {
                    mPositiveCallback.exec();
                }
            }
        });
        LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        positiveParams.leftMargin = dp(8);
        buttons.addView(mPositiveButton, positiveParams);

        mDialog.setContentView(root);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public LoadingDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public LoadingDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public LoadingDialog setColoredCircle(int colorRes) {
        mCircleBackground.setColor(color(colorRes));
        return this;
    }

    /**
     * Sets the icon inside the circle and tints it with the given colour.
     */
    public LoadingDialog setDialogIconAndColor(int drawableRes, int colorRes) {
        mIcon.setImageResource(drawableRes);
        mIcon.setColorFilter(color(colorRes), PorterDuff.Mode.SRC_IN);
        return this;
    }

    public LoadingDialog setPositiveButtonText(String text) {
        mPositiveButton.setText(text);
        return this;
    }

    public LoadingDialog setPositiveButtonTextColor(int colorRes) {
        mPositiveButton.setTextColor(color(colorRes));
        return this;
    }

    public LoadingDialog setPositiveButtonbackgroundColor(int colorRes) {
        mPositiveButtonBackground.setColor(color(colorRes));
        return this;
    }

    public LoadingDialog setPositiveButtonClick(ActionCallback callback) {
        mPositiveCallback = callback;
        return this;
    }

    public LoadingDialog setNegativeButtonText(String text) {
        mNegativeButton.setText(text);
        return this;
    }

    public LoadingDialog setNegativeButtonTextColor(int colorRes) {
        mNegativeButton.setTextColor(color(colorRes));
        return this;
    }

    public LoadingDialog setNegativeButtonbackgroundColor(int colorRes) {
        mNegativeButtonBackground.setColor(color(colorRes));
        return this;
    }

    public LoadingDialog setNegativeButtonClick(ActionCallback callback) {
        mNegativeCallback = callback;
        return this;
    }

    public LoadingDialog show() {
        mDialog.show();
        return this;
    }

    public LoadingDialog hide() {
        mDialog.dismiss();
        return this;
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics()));
    }
}
