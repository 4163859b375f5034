package com.mirelor.android.CustomerApp;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Reads and finds views by their text and taps them, in screens and in the app's dialogs. */
final class ScreenHelp {

    /** The visible texts under the view, each followed by end. */
    static String texts(View v, String end) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + end;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i), end));
        }
        return s.toString();
    }

    /** The visible texts of every dialog on screen, one a line. */
    static String dialogTexts() {
        StringBuilder s = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                s.append(texts(d.getWindow().getDecorView(), "\n"));
            }
        }
        return s.toString();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The showing dialog that has a view with this text, newest first. */
    static View inDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View v = find(dialogs.get(i).getWindow().getDecorView(), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Waits for a dialog showing the text, then taps the dialog's button of that label. */
    static void answer(final String text, String button) {
        TestServer.waitFor(() -> inDialog(text) != null);
        View b = inDialog(button);
        b.performClick();
        TestServer.waitFor(() -> true);
    }

    /** Taps the nearest clickable view holding this view (list rows listen on the row, not the text). */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        TestServer.waitFor(() -> true);
    }

    static Fragment openDrawerItem(MainActivity main, int navId) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(navId, 0);
        TestServer.waitFor(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }
}
