/*
 * Alert dialog builder preset with the app name as its title and the launcher icon, ready for a
 * message and buttons.
 */
package com.calvorio.quizarre;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialog template
 */
public class MyAlertDialogBuilder extends AlertDialog.Builder {
    public MyAlertDialogBuilder(Context context) {
        super(context);
        setTitle(R.string.app_name);
        setIcon(R.mipmap.ic_launcher);
    }
}
