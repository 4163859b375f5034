/*
 * Builds the app's modal dialogs, a progress spinner, a top toast and a top snackbar, and styles
 * each one by MessageType. The two dialog helpers keep the dialog they most recently created in
 * static fields, so other code can reach it after show(). The instance field position is set only
 * through the three Switch methods and is not read by the static helpers. getPositionY maps screen
 * density to a fixed offset.
 */
package com.mirelor.android.CustomerApp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.DisableSwipeBehavior;
import com.mirelor.android.CustomerApp.common.libs.dialog.AwesomeDialog;
import com.mirelor.android.CustomerApp.common.libs.dialog.LoadingDialog;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.kaopiz.kprogresshud.KProgressHUD;

public class DialogHelper {
    /**
     * The dialog helpers style WARN and SUCCESS explicitly and treat any other value, including
     * null, as FAIL.
     */
    public enum MessageType {WARN, SUCCESS, FAIL}

    /**
     * Changed only through SwitchWARN, SwitchSUCCESS and SwitchFAIL.
     */
    public MessageType position;
    /**
     * Each holds the last dialog its helper built. Every call overwrites it, so only the newest
     * dialog is reachable.
     */
    public static AwesomeDialog awesomeDialog;
    public static LoadingDialog awesomeDialogActionable;

    /**
     * Creates a spinner without showing it: non-cancellable, indeterminate, 115 by 115, over a
     * screen dimmed by half. Callers must call show() and dismiss() themselves. isTextReq is a
     * Boolean, so passing null throws when it is unboxed.
     */
    public static KProgressHUD showProgressWheel(Context context, Boolean isTextReq){
        KProgressHUD progressWheel = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(false)
                .setWindowColor(ContextCompat.getColor(context, R.color.progress_wheel_background))
                .setSize(115,115);
        if(isTextReq){
            progressWheel.setLabel("Please wait...");
        }
        return progressWheel;
    }

    public void SwitchWARN(){
        Switch(MessageType.WARN);
    }

    public void SwitchSUCCESS(){
        Switch(MessageType.SUCCESS);
    }

    public void SwitchFAIL(){
        Switch(MessageType.FAIL);
    }

    private void Switch(MessageType type){
        this.position = type;
    }

    /**
     * Maps the screen's density bucket to a y offset. Only the five exact constants match, so 480
     * dpi (XXHIGH) gives 50, while 420 or 560 dpi fall to the default 30.
     */
    public static int getPositionY(DisplayMetrics displayMetrics) {
        int positionY;
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                positionY = 20;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                positionY = 25;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                positionY = 30;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                positionY = 40;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                positionY = 50;
                break;
            default:
                positionY = 30;
                break;
        }
        return positionY;
    }

    /**
     * Builds and shows a single-button dialog, stores it in awesomeDialog, and runs callback when
     * the neutral button is pressed. WARN uses black icon and button text on the warning color;
     * the other types use white on their own color.
     */
    public static void showAwesomeDialog(Context context, String title, String msg, String buttonText, ActionCallback callback,
                                         MessageType type) {
        awesomeDialog = new AwesomeDialog(context);
        awesomeDialog.setTitle(title).setMessage(msg)
                .setCancelable(false);
        if (type == MessageType.WARN) {
            awesomeDialog.setNeutralButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            awesomeDialog.setColoredCircle(R.color.dialogWarningBackgroundColor);
            awesomeDialog.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            awesomeDialog.setNeutralButtonText(buttonText);
            awesomeDialog.setNeutralButtonTextColor(android.R.color.black);
        } else if (type == MessageType.SUCCESS) {
            awesomeDialog.setNeutralButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            awesomeDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            awesomeDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            awesomeDialog.setNeutralButtonText(buttonText);
            awesomeDialog.setNeutralButtonTextColor(R.color.BrandWhite);
        } else {
            awesomeDialog.setNeutralButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            awesomeDialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
            awesomeDialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
            awesomeDialog.setNeutralButtonText(buttonText);
            awesomeDialog.setNeutralButtonTextColor(R.color.BrandWhite);
        }
        awesomeDialog.setNeutralButtonClick(callback);
        awesomeDialog.show();
    }

    public static void showActionableDialog(Context context, String title, String msg,
                                            String okText, ActionCallback okCallback, String negativeText,
                                            ActionCallback negativeCallback, MessageType type) {
        // Two-button variant built on LoadingDialog and stored in awesomeDialogActionable. Both
        // buttons share the type's background color, and each gets its own callback.
        awesomeDialogActionable = new LoadingDialog(context);
        awesomeDialogActionable.setTitle(title)
                .setMessage(msg)
                .setCancelable(false);
        if (type == MessageType.WARN) {
            awesomeDialogActionable.setPositiveButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            awesomeDialogActionable.setNegativeButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            awesomeDialogActionable.setColoredCircle(R.color.dialogWarningBackgroundColor);
            awesomeDialogActionable.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            awesomeDialogActionable.setPositiveButtonText(okText);
            awesomeDialogActionable.setPositiveButtonTextColor(android.R.color.black);
            awesomeDialogActionable.setNegativeButtonText(negativeText);
            awesomeDialogActionable.setNegativeButtonTextColor(android.R.color.black);
        } else if (type == MessageType.SUCCESS) {
            awesomeDialogActionable.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            awesomeDialogActionable.setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            awesomeDialogActionable.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            awesomeDialogActionable.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            awesomeDialogActionable.setPositiveButtonText(okText);
            awesomeDialogActionable.setNegativeButtonText(negativeText);
            awesomeDialogActionable.setPositiveButtonTextColor(R.color.BrandWhite);
            awesomeDialogActionable.setNegativeButtonTextColor(R.color.BrandWhite);
        } else {
            awesomeDialogActionable.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            awesomeDialogActionable.setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            awesomeDialogActionable.setColoredCircle(R.color.dialogErrorBackgroundColor);
            awesomeDialogActionable.setPositiveButtonText(okText);
            awesomeDialogActionable.setNegativeButtonText(negativeText);
            awesomeDialogActionable.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
            awesomeDialogActionable.setPositiveButtonTextColor(R.color.BrandWhite);
            awesomeDialogActionable.setNegativeButtonTextColor(R.color.BrandWhite);
        }
        awesomeDialogActionable.setPositiveButtonClick(okCallback);
        awesomeDialogActionable.setNegativeButtonClick(negativeCallback);
        awesomeDialogActionable.show();
    }

    /**
     * Shows the custom_msg_toast layout once, at the top edge with no offset, for the toast's
     * short duration. Errors go to ApplicationClass.handleException.
     */
    public static void showMsgToast(Context context, Context subContext, String message) {
        try {
            LayoutInflater inflater = LayoutInflater.from(subContext);
            final View layout = inflater.inflate(R.layout.custom_msg_toast, null);
            TextView text = layout.findViewById(R.id.text);
            text.setText(message);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setView(layout);
            toast.show();
        }catch(Exception ex){
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Builds a snackbar without showing it, at the top with a 156 px top margin. Its color depends
     * on type: FAIL is red, WARN is amber, and anything else uses the translucent primary color.
     * context must be an Activity whose decor view contains R.id.appbar, or the casts and lookup
     * fail.
     */
    public static Snackbar buildSnackbar(int position, String msg, final Context context, MessageType type) {
        Snackbar snackbar = Snackbar.make(((Activity) context).getWindow().getDecorView().findViewById(R.id.appbar), msg, Snackbar.LENGTH_LONG);
        final View snackbarView = snackbar.getView();
        // The cast holds only if Snackbar.make placed the snackbar in a CoordinatorLayout.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.setMargins(0, 156, 0, 0);
        snackbarView.setLayoutParams(params);
        if (type == MessageType.FAIL) {
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.RedTransparent));
        } else if (type == MessageType.WARN) {
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.AmberTransparebt));
        } else {
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.PrimaryTitleTranslucent));
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            snackbarView.setElevation(0);
        }
        // After the first layout pass this installs DisableSwipeBehavior on the snackbar's params.
        // The listener then removes itself, so it runs once.
        snackbarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams vl = snackbarView.getLayoutParams();
                if (vl instanceof CoordinatorLayout.LayoutParams) {
                    ((CoordinatorLayout.LayoutParams)vl).setBehavior(new DisableSwipeBehavior());
                    snackbarView.setLayoutParams(vl);
                }
                // removeOnGlobalLayoutListener exists from Android 4.1; older releases only have
                // removeGlobalOnLayoutListener.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                    snackbarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    snackbarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTypeface(ApplicationClass.getInstance().getTypeFace(2));
        // Centers the text; below Android 6.0 the gravity setting is used instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else{
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // Overrides the LENGTH_LONG passed to make, so the snackbar stays until the caller
        // dismisses it.
        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
        return snackbar;
    }
}
