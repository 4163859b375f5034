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
 * Message dialog with a coloured circle holding an icon, a title, a message and one neutral
 * button. The views are built in code. The setters return this dialog so calls can be chained;
 * colours and icons are resource ids.
 */
public class AwesomeDialog {

    private final Context mContext;
    private final Dialog mDialog;
    private final GradientDrawable mCircleBackground = new GradientDrawable();
    private final GradientDrawable mNeutralButtonBackground = new GradientDrawable();
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mNeutralButton;
    private ActionCallback mNeutralCallback;

    public AwesomeDialog(Context context) {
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

        mNeutralButton = new Button(context);
        mNeutralButtonBackground.setCornerRadius(dp(4));
        mNeutralButtonBackground.setColor(Color.GRAY);
        mNeutralButton.setBackground(mNeutralButtonBackground);
        // The dialog closes first, so the callback may open another dialog or finish the screen.
        mNeutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mNeutralCallback != null) {
                    mNeutralCallback.exec();
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(24);
        root.addView(mNeutralButton, buttonParams);

        mDialog.setContentView(root);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public AwesomeDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public AwesomeDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public AwesomeDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public AwesomeDialog setColoredCircle(int colorRes) {
        mCircleBackground.setColor(color(colorRes));
        return this;
    }

    /**
     * Sets the icon inside the circle and tints it with the given colour.
     */
    public AwesomeDialog setDialogIconAndColor(int drawableRes, int colorRes) {
        mIcon.setImageResource(drawableRes);
        mIcon.setColorFilter(color(colorRes), PorterDuff.Mode.SRC_IN);
        return this;
    }

    public AwesomeDialog setNeutralButtonText(String text) {
        mNeutralButton.setText(text);
        return this;
    }

    public AwesomeDialog setNeutralButtonTextColor(int colorRes) {
        mNeutralButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeDialog setNeutralButtonbackgroundColor(int colorRes) {
        mNeutralButtonBackground.setColor(color(colorRes));
        return this;
    }

    public AwesomeDialog setNeutralButtonClick(ActionCallback callback) {
        mNeutralCallback = callback;
        return this;
    }

    public AwesomeDialog show() {
        mDialog.show();
        return this;
    }

    public AwesomeDialog hide() {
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
