/*
 * Shows a banner with the set title, text and colour at the top of the activity's decor view and
 * keeps the latest one in a static weak reference. The banner is removed by a click when no
 * listener is set, by a long enough swipe, by its timer or by hide(). Unlike the library, the
 * banner appears and disappears with no slide animation, and show() returns nothing where the
 * library's returns the Alert.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Stand-in for com.tapadoo.android:alerter (not served by any registry here): a banner with a title
 * and a text on a coloured background, added at the top of the activity's decor view and removed
 * after its duration or on {@link #hide()}. Only the members this project calls.
 */
public final class Alerter {

    private static WeakReference<View> sCurrent = new WeakReference<>(null);

    private final Activity mActivity;
    private String mTitle;
    private String mText;
    private int mBackgroundColor = 0xFF333333;
    private long mDuration = 3000L;
    private View.OnClickListener mOnClickListener;
    private boolean mSwipeToDismiss;

    private Alerter(Activity activity) {
        mActivity = activity;
    }

    /** Starts a new alert on the activity; an alert still showing is removed first. */
    public static Alerter create(Activity activity) {
        hide();
        return new Alerter(activity);
    }

    /** Removes the alert that is showing, if any. */
    public static void hide() {
        View current = sCurrent.get();
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        sCurrent = new WeakReference<>(null);
    }

    public Alerter setTitle(String title) {
        mTitle = title;
        return this;
    }

    public Alerter setText(String text) {
        mText = text;
        return this;
    }

    public Alerter setBackgroundColorInt(int color) {
        mBackgroundColor = color;
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        mDuration = milliseconds;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }

    /** Lets the user remove the alert with a sideways swipe. */
    public Alerter enableSwipeToDismiss() {
        mSwipeToDismiss = true;
        return this;
    }

    public void show() {
        float density = mActivity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        int statusBarId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = statusBarId > 0 ? mActivity.getResources().getDimensionPixelSize(statusBarId) : 0;

        final LinearLayout banner = new LinearLayout(mActivity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setBackgroundColor(mBackgroundColor);
        banner.setPadding(pad, pad + statusBar, pad, pad);
        if (mTitle != null) {
            TextView title = new TextView(mActivity);
            title.setText(mTitle);
            title.setTextColor(Color.WHITE);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            banner.addView(title);
        }
        if (mText != null) {
            TextView text = new TextView(mActivity);
            text.setText(mText);
            text.setTextColor(Color.WHITE);
            banner.addView(text);
        }
        if (mOnClickListener != null) {
            banner.setOnClickListener(mOnClickListener);
        } else {
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(banner);
                }
            });
        }
        if (mSwipeToDismiss) {
            banner.setOnTouchListener(new View.OnTouchListener() {
                private float downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        v.setTranslationX(event.getRawX() - downX);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        float dx = event.getRawX() - downX;
                        v.setTranslationX(0);
                        if (Math.abs(dx) > v.getWidth() / 3f) {
                            remove(banner);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        sCurrent = new WeakReference<View>(banner);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                remove(banner);
            }
        }, mDuration);
    }

    private static void remove(View banner) {
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        if (sCurrent.get() == banner) {
            sCurrent = new WeakReference<>(null);
        }
    }
}
