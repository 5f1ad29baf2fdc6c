/*
 * Builds and shows a confirm/cancel alert from the dialog_alert layout, filling in the title,
 * description and confirm label only when each is non-null and otherwise keeping the layout's
 * text. The listener given to the constructor runs only on confirm, just before the dialog closes,
 * while cancel only closes it. Each showDialog call creates a fresh builder and dialog, so one
 * instance can show several alerts in turn.
 */
package com.lorririx.aiartgenerator.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorririx.aiartgenerator.R;

public class CustomAlertDialog {
    public Context context;
    public Activity activity;

    public MaterialAlertDialogBuilder dialogBuilder;
    public OnClickListener listener;

    public interface OnClickListener {
        void onClick();
    }

    /**
     * The context must be an Activity, because it is cast to one here for layout inflation and
     * UI-thread posting; any other Context throws ClassCastException.
     */
    public CustomAlertDialog(Context context, OnClickListener listener) {
        this.context = context;
        this.activity = (Activity) context;

        this.listener = listener;
    }

    public void showDialog(String title, String description, String confirmButtonText) {
        dialogBuilder = new MaterialAlertDialogBuilder(context);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton cancel = contactPopupView.findViewById(R.id.cancel);
        MaterialButton confirm = contactPopupView.findViewById(R.id.confirm);
        TextView dialogTitle, dialogDescription;
        dialogTitle = contactPopupView.findViewById(R.id.alert_diag_title);
        dialogDescription = contactPopupView.findViewById(R.id.alert_diag_desc);
        if (title != null) {
            dialogTitle.setText(title);
        }
        if (description != null) {
            dialogDescription.setText(description);
        }
        if (confirmButtonText != null) {
            confirm.setText(confirmButtonText);
        }

        final AlertDialog dialog = dialogBuilder.create();


        // Showing goes through runOnUiThread so showDialog may be called from a worker thread; on
        // the main thread the show runs at once.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    dialog.show();
                }
            });
        }

        confirm.setOnClickListener(view -> {

            if (listener != null) {
                listener.onClick();
            }

            dialog.dismiss();
        });

        cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }
}
