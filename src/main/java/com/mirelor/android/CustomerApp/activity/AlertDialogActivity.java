/*
 * Shows a single dialog built from intent extras and finishes when its OK button is pressed.
 * "titleText" and "contentText" default to empty strings. "type" maps "success", "error" and
 * "warn" to a message type, and any other value falls back to WARN. Below API 26 the screen is
 * locked to sensor portrait, and any exception is passed to ApplicationClass.handleException. With
 * no extras, no dialog is shown.
 */
package com.mirelor.android.CustomerApp.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.utils.DialogHelper;

public class AlertDialogActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        checkForCompatibility();

        try
        {

            Bundle extras = getIntent().getExtras();

            String titleText = "";
            String contentText = "";
            DialogHelper.MessageType alertType = DialogHelper.MessageType.WARN;

            if (extras != null)
            {


                // Missing title or content extras become empty strings.
                titleText = extras.getString("titleText") != null ? extras.getString("titleText") != "" ? extras.getString("titleText") : "" : "";
                contentText = extras.getString("contentText") != null ? extras.getString("contentText") != "" ? extras.getString("contentText") : "" : "";

                String type = extras.getString("type");

                // A missing or unrecognised type keeps the WARN default.
                if ("success".equals(type))
                {
                    alertType = DialogHelper.MessageType.SUCCESS;
                }
                else if ("error".equals(type))
                {
                    alertType = DialogHelper.MessageType.FAIL;
                }
                else if ("warn".equals(type))
                {
                    alertType = DialogHelper.MessageType.WARN;
                }

                // The OK callback closes this activity, so the dialog and its host close together.
                DialogHelper.showAwesomeDialog(this, titleText, contentText, "OK", new ActionCallback()
                {
                    @Override
                    public void exec()
                    {
                        finish();
                    }
                }, alertType);
            }
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * On API 26 and later this only logs; on earlier versions it locks the orientation to portrait
     * in either direction.
     */
    private void checkForCompatibility()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                Log.d("AlertDialogActicity", "API 26");
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
