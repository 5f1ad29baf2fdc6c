/*
 * Collects the app's modal dialogs for credits, limits, updates, rating, consent, errors, prompt
 * viewing and loading, each inflated from its own layout into a MaterialAlertDialogBuilder with a
 * transparent background. The show methods follow one order: inflate, bind views, create the
 * AlertDialog, post show() through the activity's UI thread, then attach button listeners that act
 * and dismiss. Results go back through small single-method callback interfaces or through side
 * effects such as Prefs writes, credit updates and started activities. The only state kept across
 * calls is the latest builder and the server-error flag.
 */
package com.lorririx.aiartgenerator.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.activities.BuyCreditActivity;
import com.lorririx.aiartgenerator.activities.PrivacyActivity;
import com.lorririx.aiartgenerator.activities.SubscriptionActivity;
import com.lorririx.aiartgenerator.activities.TermsAndServices;
import com.lorririx.aiartgenerator.adsmanager.AdManager;
import com.lorririx.aiartgenerator.classes.CreditFunctionClass;
import com.lorririx.aiartgenerator.classes.SingleImageGenerationClass;
import com.lorririx.aiartgenerator.prefs.Prefs;

public class Dialogs {
    public Context context;
    private Activity activity;


    /**
     * Overwritten by each show method, so it only refers to the builder of the most recent dialog.
     */
    public MaterialAlertDialogBuilder dialogBuilder;

    /**
     * Set once a server-error dialog is shown and cleared on cancel, retry or dismissal, so
     * repeated serverError calls on this instance do not stack a second copy.
     */
    boolean isServerError = false;

    public Dialogs(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Offers two ways out of a credit shortage: watching a rewarded ad for one credit or opening
     * the purchase screen. isError only picks the description color, red when true and green when
     * false; the TextView, Prefs and CardView are passed through to the credit update so the
     * on-screen balance can follow it.
     */
    public void outOfCredit(String title, String description, boolean isError, TextView userCreditsTxtView, Prefs prefs, CardView credit_view) {

        dialogBuilder = new MaterialAlertDialogBuilder(context);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_ad_credit, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton buyCredit = contactPopupView.findViewById(R.id.buy_credit);
        MaterialButton watchAds = contactPopupView.findViewById(R.id.watch_ads);
        TextView dialogTitle, dialogDescription;
        dialogTitle = contactPopupView.findViewById(R.id.title);
        dialogDescription = contactPopupView.findViewById(R.id.description);

        if (title != null) {
            dialogTitle.setText(title);
        }
        if (description != null) {
            dialogDescription.setText(description);
        }

        if (!isError) {
            dialogDescription.setTextColor(context.getColor(R.color.green));

        } else {

            dialogDescription.setTextColor(context.getColor(R.color.red));
        }

        final AlertDialog dialog = dialogBuilder.create();


        // Showing is skipped while the activity is finishing, since the dialog would attach to a
        // window that is going away; the button listeners below are attached either way.
        if (!activity.isFinishing()) {

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        dialog.show();

                    }
                });

            }

        }

        // Created up front but shown only after the ad button is pressed; it is non-cancelable, so
        // it stays up until the ad loads or fails.
        final Dialog alertDialog = loadingDialog();

        watchAds.setOnClickListener(view -> {
            // The offer dialog closes first and the spinner replaces it while the rewarded ad
            // loads.
            dialog.dismiss();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        alertDialog.show();
                    }
                });
            }

            AdManager adManager = new AdManager(context, new AdManager.OnUserEarnRewardListener() {
                @Override
                public void onUserEarnedReward() {
                    // Runs only when the ad reports an earned reward; the literal 1 is the number
                    // of credits added, with the current values read from Prefs handed in
                    // alongside.
                    CreditFunctionClass.addCredi(1, userCreditsTxtView, prefs, false, context, credit_view, prefs.getUserCredits(), prefs.getUserLimit(), prefs.getUserId(), prefs.getUserName(), prefs.getUserEmail(), prefs.getDeviceId());
                }

                @Override
                public void onFailedToLoad() {

                    Toast.makeText(context, "Failed to load AD, please try again later", Toast.LENGTH_SHORT).show();

                    // Both a load failure and a successful load close the spinner; a failure also
                    // shows a toast.
                    alertDialog.dismiss();

                }

                @Override
                public void onAdLoaded() {

                    alertDialog.dismiss();

                }

                @Override
                public void onClosed() {

                }
            });
            // Loading starts right after the callbacks are registered, so every result reaches the
            // listener above.
            adManager.loadRewardedAd();
        });


        buyCredit.setOnClickListener(view -> {

            dialog.dismiss();
            // The dialog is dismissed before leaving the screen, and the fade pair given to
            // overridePendingTransition applies to the transition just started, so it must follow
            // startActivity.
            context.startActivity(new Intent(context, BuyCreditActivity.class));
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }

    /**
     * Shows a single-button notice whose only action opens SubscriptionActivity with a fade
     * transition; closing it any other way takes no action.
     */
    public void reachedDailyLimit() {
        dialogBuilder = new MaterialAlertDialogBuilder(context);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_reached_daily_limit, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton upgrade_to_pro = contactPopupView.findViewById(R.id.upgrade_to_pro);

        final AlertDialog dialog = dialogBuilder.create();


        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    dialog.show();

                }
            });

        }


        upgrade_to_pro.setOnClickListener(view -> {

            dialog.dismiss();
            context.startActivity(new Intent(context, SubscriptionActivity.class));
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }


    /**
     * Asks the user to update the app; update opens the store listing for this package, cancel
     * only closes.
     */
    public void updateDialog(){

        dialogBuilder = new MaterialAlertDialogBuilder(context);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_update, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton update = contactPopupView.findViewById(R.id.update);
        MaterialButton cancel = contactPopupView.findViewById(R.id.cancel);

        final AlertDialog dialog = dialogBuilder.create();


        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    dialog.show();

                }
            });

        }


        update.setOnClickListener(view -> {
            // The market: scheme targets an installed store app; resolveActivity returns null when
            // nothing handles it, and then the https store page is opened instead.
            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + context.getPackageName()));

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
            dialog.dismiss();
        });

        cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

    }

    /**
     * Offers to rate the app and records in Prefs when it should not be offered again; a fresh
     * Prefs is created from the context on each call.
     */
    public void showRatingDialog() {

        Prefs prefs = new Prefs(context);
        dialogBuilder = new MaterialAlertDialogBuilder(context);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_rating, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton cancel = contactPopupView.findViewById(R.id.cancel);
        MaterialButton rateUs = contactPopupView.findViewById(R.id.rateUs);
        MaterialCheckBox again = contactPopupView.findViewById(R.id.again);

        final AlertDialog dialog = dialogBuilder.create();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    dialog.show();

                }
            });

        }


        cancel.setOnClickListener(view -> {
            // The checkbox means do not ask again; only a checked box writes the flag, so an
            // unchecked cancel leaves future prompts possible.
            if (again.isChecked()) {
                prefs.setRatingDialog(true, true);
            }

            dialog.dismiss();
        });

        // Catches dismissals that bypass the cancel button, such as back or an outside tap, so the
        // checkbox choice is still saved; after a cancel tap this repeats the same write.
        dialog.setOnDismissListener(dialogInterface -> {

            if (again.isChecked()) {
                prefs.setRatingDialog(true, true);
            }


            dialog.dismiss();

        });


        rateUs.setOnClickListener(view -> {
            // Tapping rate always stops future prompts, whatever the checkbox says.
            prefs.setRatingDialog(true, true);
            dialog.dismiss();


            ReviewManager manager = ReviewManagerFactory.create(context);
            // The Play in-app review API works in two steps: requestReviewFlow fetches a
            // ReviewInfo, and only a successful result is passed to launchReviewFlow with the
            // activity; a failure at either step shows the same toast.
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnSuccessListener(result -> {
                        // Nothing to do once the review flow ends.
                    });
                    flow.addOnFailureListener(e -> Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show());
                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();

                }

            });


        });
    }


    /**
     * Shows an age confirmation whose accept button works only while the checkbox is ticked;
     * accept runs the listener and then closes the dialog.
     */
    public void showAgeDialog(OnClickListener listener) {
        Prefs prefs = new Prefs(context);
        dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setCancelable(true);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_age, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton cancel = contactPopupView.findViewById(R.id.cancel);
        MaterialButton accept = contactPopupView.findViewById(R.id.accept);
        MaterialCheckBox acceptChk = contactPopupView.findViewById(R.id.acceptChk);
        final AlertDialog dialog = dialogBuilder.create();


        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    dialog.show();

                }
            });

        }

        // The checkbox drives the accept button's color together with its enabled, clickable and
        // focusable states, so a disabled button also looks disabled; before the first change the
        // button keeps the state set by the layout.
        acceptChk.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                accept.setBackgroundColor(context.getColor((R.color.butonColor1)));
                accept.setEnabled(true);
                accept.setClickable(true);
                accept.setFocusable(true);
            } else {
                accept.setBackgroundColor(context.getColor((R.color.btn_disabled)));
                accept.setEnabled(false);
                accept.setClickable(false);
                accept.setFocusable(false);

            }

        });




        cancel.setOnClickListener(view -> {

            dialog.dismiss();
        });


        dialog.setOnDismissListener(dialogInterface -> {

            dialog.dismiss();

        });



        accept.setOnClickListener(view -> {

            // With a null listener accept does nothing and the dialog stays open, since the
            // dismiss sits inside this check.
            if (listener != null) {
                listener.onClick();
                dialog.dismiss();
            }

        });

    }

    /**
     * Same consent pattern as the age dialog, for terms of service, with two extra links that open
     * the terms and privacy screens over the dialog.
     */
    public void showTermsDialog(OnTermsAccepted listener) {

        dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setCancelable(true);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_terms_service, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton cancel = contactPopupView.findViewById(R.id.cancel);
        MaterialButton accept = contactPopupView.findViewById(R.id.accept);
        MaterialCheckBox acceptChk = contactPopupView.findViewById(R.id.acceptChk);
        FrameLayout terms = contactPopupView.findViewById(R.id.terms);
        FrameLayout privacy_policy = contactPopupView.findViewById(R.id.privacy_policy);
        final AlertDialog dialog = dialogBuilder.create();


        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    dialog.show();

                }
            });

        }

        acceptChk.setOnCheckedChangeListener((buttonView, isChecked) -> {


            accept.setEnabled(isChecked);
            if (isChecked) {

                accept.setEnabled(true);
                accept.setClickable(true);
                accept.setFocusable(true);

                accept.setBackgroundColor(context.getColor((R.color.butonColor1)));

            } else {

                accept.setBackgroundColor(context.getColor((R.color.btn_disabled)));

                accept.setEnabled(false);
                accept.setClickable(false);
                accept.setFocusable(false);


            }

        });



        cancel.setOnClickListener(view -> {

            dialog.dismiss();
        });


        dialog.setOnDismissListener(dialogInterface -> {

            dialog.dismiss();

        });



        accept.setOnClickListener(view -> {

            // As in the age dialog, a null listener leaves accept without effect and the dialog
            // open.
            if (listener != null) {
                listener.onClick();
                dialog.dismiss();
            }


        });

        // Neither link dismisses the dialog, so it is still there when the user comes back to
        // accept or cancel.
        terms.setOnClickListener(view -> {
            if (context != null) {

                context.startActivity(new Intent(context, TermsAndServices.class));

            }

        });


        privacy_policy.setOnClickListener(view -> {
            if (context != null) {

                context.startActivity(new Intent(context, PrivacyActivity.class));

            }

        });
    }

    /**
     * Reports a failed generation; try again calls the static
     * SingleImageGenerationClass.regenerateImage before closing, and cancel just closes.
     */
    public void failedToGenerateImage() {
        dialogBuilder = new MaterialAlertDialogBuilder(context);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_error_failed_to_generate, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton cancel = contactPopupView.findViewById(R.id.cancel);
        MaterialButton regenerate = contactPopupView.findViewById(R.id.try_again);

        final AlertDialog dialog = dialogBuilder.create();


        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    dialog.show();

                }
            });

        }

        cancel.setOnClickListener(view -> {

            dialog.dismiss();
        });

        regenerate.setOnClickListener(view -> {

            SingleImageGenerationClass.regenerateImage();
            dialog.dismiss();
        });
    }


    /**
     * Callback for the server-error dialog's try again button.
     */
    public interface onTryAgain {
        void onClick();
    }


    /**
     * Shows a blocking server-error dialog with fixed text on the generation-error layout; cancel
     * finishes the activity, try again runs the listener. The listener must not be null, because
     * try again calls it without a check.
     */
    public void serverError(onTryAgain listener) {
        dialogBuilder = new MaterialAlertDialogBuilder(context);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_error_failed_to_generate, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton cancel = contactPopupView.findViewById(R.id.cancel);
        MaterialButton try_again = contactPopupView.findViewById(R.id.try_again);
        // Non-cancelable on both builder and dialog, so back and outside taps cannot close it and
        // the user has to pick one of the two buttons.
        dialogBuilder.setCancelable(false);
        TextView title, description;
        title = contactPopupView.findViewById(R.id.title);
        description = contactPopupView.findViewById(R.id.description);
        title.setText("Server Error");
        description.setText("Something went wrong, there is a server error. Failed to start app. ");

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);

        // If a server-error dialog is already up on this instance, this one is built but not
        // shown; the flag is set only when showing is attempted, so a finishing activity leaves it
        // false.
        if (!isServerError) {

            if (!activity.isFinishing()) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.show();

                        }
                    });

                }
                isServerError = true;
            }

        }

        cancel.setOnClickListener(view -> {

            // The activity is finished before the dismiss; the flag is reset here and again by the
            // dismiss listener.
            activity.finish();
            dialog.dismiss();
            isServerError = false;
        });

        try_again.setOnClickListener(view -> {
            listener.onClick();
            dialog.dismiss();
            isServerError = false;
        });

        // Resetting the flag on any dismissal lets the next serverError call show its dialog.
        dialog.setOnDismissListener(dialogInterface -> {
            isServerError = false;
            dialog.dismiss();

        });
    }


    /**
     * Returns an unshown, non-cancelable spinner dialog; the caller shows it and must dismiss it,
     * because back and outside taps cannot. A plain Dialog is used here, so the transparent
     * background is set on its window.
     */
    public Dialog loadingDialog() {
        Dialog dialog = new Dialog(activity);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress_bar, null);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        return dialog;
    }


    /**
     * Callback for the age dialog's accept button.
     */
    public interface OnClickListener {
        void onClick();
    }


    /**
     * Callback for the terms dialog's accept button.
     */
    public interface OnTermsAccepted {
        void onClick();
    }

    /**
     * Shows a stored prompt in a field that cannot keep edits, with a button that closes the
     * dialog and copies the prompt to the clipboard.
     */
    public void promptDialog(String text) {
        dialogBuilder = new MaterialAlertDialogBuilder(context);
        final View contactPopupView = activity.getLayoutInflater().inflate(R.layout.dialog_prompt, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MaterialButton copy = contactPopupView.findViewById(R.id.user_prompt_copy);
        EditText user_prompt_history = contactPopupView.findViewById(R.id.user_prompt_history);
        user_prompt_history.setText(text);
        user_prompt_history.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit is reverted to the original text, keeping the field read-only in effect
                // while its text stays selectable. setText fires this callback again, but the
                // restored text then equals the original, so this check ends the loop after one
                // round.
                if (!editable.toString().equals(text)) {
                    user_prompt_history.setText(text);
                }
            }
        });

        final AlertDialog dialog = dialogBuilder.create();


        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    dialog.show();

                }
            });

        }

        copy.setOnClickListener(view -> {

            dialog.dismiss();
            copyText(text);
        });
    }

    /**
     * Puts the text on the primary clip under the label Prompt and confirms with a toast; if the
     * clipboard service is unavailable, a failure toast is shown instead.
     */
    private void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Prompt", text);
        if (clipboard != null && clip != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Prompt copied!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Failed to copy", Toast.LENGTH_SHORT).show();
        }
    }

}
