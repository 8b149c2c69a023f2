/*
 * Builds a centered, translucent progress dialog from a fixed layout and style, with an optional
 * message and cancel handling.
 */
package com.dalmevio.android.insurance.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.widget.CustomProgress;

public class DialogUtil {
    public static CustomProgress createProgressDialog(Activity context, CharSequence message,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context, R.style.CommonProgress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.common_progress_dialog);
        // A null or empty message hides the text view instead of leaving a blank line.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        // The same flag governs the back key and outside touches, and both kinds of cancel reach
        // cancelListener.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The attributes are fetched, edited and written back with setAttributes, so the 0.2 dim
        // behind and the 0.8 window alpha take effect.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        lp.dimAmount = 0.2f;
        lp.alpha = 0.8f;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
