package com.mirelor.android.CustomerApp;

/**
 * Styleable attribute sets read by the custom text views, buttons and edit texts.
 */
public final class Attrs {

    public static final class Styleable {
        /**
         * Index 0 is the typefaceType integer, the ApplicationClass.getTypeFace index.
         */
        public static final int[] CustomTextView = R.styleable.CustomTextView;
    }
}
