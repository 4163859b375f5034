/*
 * ViewPager that sizes its height to one chosen page view instead of filling the space given;
 * FragmentHeightPagerAdapter passes in the primary page through measureCurrentView.
 */
package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapHeightViewPager extends ViewPager {

    private View mCurrentView;

    public WrapHeightViewPager(Context context) {
        super(context);
    }

    public WrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;

        if(mCurrentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }else{

            // The page is measured at the pager's width with unspecified height to get its natural
            // height, which then becomes an exact height for the pager.
            mCurrentView.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = mCurrentView.getMeasuredHeight();
            if(height <= 0)
                height = 0;
        }

        //set the measured height
        int measureHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureHeight);
    }

    public void measureCurrentView(View currentView){
        mCurrentView = currentView;

        // Triggers a new layout pass so onMeasure picks up the new view.
        requestLayout();
    }

    public int measureFragment(View view) {
        if(view == null) return 0;

        // A spec of 0 means UNSPECIFIED with size 0 in both directions.
        view.measure(0,0);
        return view.getMeasuredHeight();
    }
}
