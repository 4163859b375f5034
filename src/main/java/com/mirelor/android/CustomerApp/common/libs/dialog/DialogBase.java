/*
 * Builds the whole view tree of a dialog in code: a white rounded card holding a circle with an
 * icon, then a title, then a message. Subclasses add further views to mRoot after these. The
 * generic T lets each setter return the subclass type, so calls such as
 * setTitle(...).setNeutralButtonText(...) chain on an AwesomeDialog. Sizes go through dp and
 * colour resources through color, both using the context given to the constructor. DialogButton
 * ties a button's click to dismissing the dialog.
 */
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
 * What AwesomeDialog and LoadingDialog share: a card with a coloured circle holding an icon, a
 * title and a message, built in code, and the buttons below it. The setters return the dialog so
 * calls can be chained; colours and icons are resource ids.
 */
abstract class DialogBase<T extends DialogBase<T>> {

    final Context mContext;
    final Dialog mDialog;
    final LinearLayout mRoot;
    /**
     * Kept as a field so that setColoredCircle can recolour the circle after it is built.
     */
    private final GradientDrawable mCircleBackground = new GradientDrawable();
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mMessage;

    DialogBase(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        mRoot.setPadding(dp(24), dp(24), dp(24), dp(24));
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(8));
        mRoot.setBackground(card);

        // The circle is an oval background behind a centred icon.
        FrameLayout circle = new FrameLayout(context);
        mCircleBackground.setShape(GradientDrawable.OVAL);
        mCircleBackground.setColor(Color.GRAY);
        circle.setBackground(mCircleBackground);
        mIcon = new ImageView(context);
        circle.addView(mIcon, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
        // A 72dp circle with the 40dp icon centred inside it.
        mRoot.addView(circle, new LinearLayout.LayoutParams(dp(72), dp(72)));

        // Each text call appends to mRoot, so the order of these two lines puts the title above
        // the message.
        mTitle = text(20, Color.BLACK, 16);
        mMessage = text(16, Color.DKGRAY, 8);

        mDialog.setContentView(mRoot);
        // Clears the window background so only the rounded card shows, without the default dialog
        // frame around it.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Creates a centred text view sized in sp, so it follows the user's font scale, and appends it
     * to mRoot with the given top margin in dp.
     */
    private TextView text(int sizeSp, int color, int topMarginDp) {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(topMarginDp);
        mRoot.addView(view, params);
        return view;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The unchecked cast is right only while each subclass passes itself as T, as
        // AwesomeDialog does.
        return (T) this;
    }

    public T setTitle(String title) {
        mTitle.setText(title);
        return self();
    }

    public T setMessage(String message) {
        mMessage.setText(message);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return self();
    }

    public T setColoredCircle(int colorRes) {
        mCircleBackground.setColor(color(colorRes));
        return self();
    }

    /**
     * Sets the icon inside the circle and tints it with the given colour.
     */
    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        mIcon.setImageResource(drawableRes);
        mIcon.setColorFilter(color(colorRes), PorterDuff.Mode.SRC_IN);
        return self();
    }

    public T show() {
        mDialog.show();
        return self();
    }

    /**
     * Calls dismiss rather than Dialog.hide, so the window is removed, not just made invisible.
     */
    public T hide() {
        mDialog.dismiss();
        return self();
    }

    int color(int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }

    /**
     * Converts dp to whole pixels, rounded; for example, 24dp on a screen with density 2.0 gives
     * 48.
     */
    int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics()));
    }

    /**
     * A dialog button. It closes the dialog first, so its callback may open another dialog or
     * finish the screen.
     */
    final class DialogButton {
        final Button mButton;
        final GradientDrawable mBackground = new GradientDrawable();
        /**
         * Can stay null, in which case a click only closes the dialog.
         */
        ActionCallback mCallback;

        DialogButton() {
            mButton = new Button(mContext);
            mBackground.setCornerRadius(dp(4));
            mBackground.setColor(Color.GRAY);
            mButton.setBackground(mBackground);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mCallback != null) {
                        mCallback.exec();
                    }
                }
            });
        }
    }
}
