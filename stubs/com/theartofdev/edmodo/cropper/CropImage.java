package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for com.theartofdev.edmodo:android-image-cropper (not served by any registry here): a
 * builder that starts {@link CropImageActivity} for a result (request code
 * {@link #CROP_IMAGE_ACTIVITY_REQUEST_CODE}); the activity has the user pick an image, crops it and
 * answers with an {@link ActivityResult} under {@link #CROP_IMAGE_EXTRA_RESULT}. Only the members
 * this project calls.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    /** Optional Uri of the image to crop; without it the activity asks for one (ACTION_GET_CONTENT). */
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    static final String OPTION_TITLE = "activityTitle";
    static final String OPTION_SHAPE = "cropShape";
    static final String OPTION_CROP_BUTTON_TITLE = "cropMenuCropButtonTitle";
    static final String OPTION_FIX_ASPECT_RATIO = "fixAspectRatio";
    static final String OPTION_ALLOW_ROTATION = "allowRotation";
    static final String OPTION_ALLOW_FLIPPING = "allowFlipping";
    static final String OPTION_QUALITY = "outputCompressQuality";
    static final String OPTION_FORMAT = "outputCompressFormat";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result the crop activity put in its result intent, or null. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {

        private final Bundle mOptions = new Bundle();

        private ActivityBuilder() {
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            mOptions.putCharSequence(OPTION_TITLE, title);
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            mOptions.putString(OPTION_SHAPE, cropShape.name());
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            mOptions.putCharSequence(OPTION_CROP_BUTTON_TITLE, title);
            return this;
        }

        /** True keeps the crop window at 1:1, the largest centred square of the image. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mOptions.putBoolean(OPTION_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        /** True offers a "Rotate" menu item that turns the image by 90 degrees. */
        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            mOptions.putBoolean(OPTION_ALLOW_ROTATION, allowRotation);
            return this;
        }

        /** True offers a "Flip" menu item that mirrors the image horizontally. */
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            mOptions.putBoolean(OPTION_ALLOW_FLIPPING, allowFlipping);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            mOptions.putInt(OPTION_QUALITY, quality);
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            mOptions.putString(OPTION_FORMAT, format.name());
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_OPTIONS, mOptions);
            return intent;
        }
    }

    /** What the crop activity answers: the Uri of the cropped image file, or the error. */
    public static final class ActivityResult implements Parcelable {

        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mUri, flags);
            dest.writeSerializable(mError);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()),
                        (Exception) in.readSerializable());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
