/*
 * Builds and shows a rating prompt dialog. The constructor inflates the dialog and wires the OK
 * button, the feedback button and the rating bar to listener classes that share this controller's
 * fields. showIfNeeded counts visits in the package-named preferences. Once the stored count
 * reaches the threshold, it posts the dialog to show after a delay. disableRating records a flag
 * in the same preferences, and the store and email helpers open external apps.
 */
package roll.world.living.tiny.planet.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.Toast;

import roll.world.living.tiny.planet.R;

/**
 * Application ratings reminder dialog box
 */
public class RatingController {
    /**
     * Created in initViews and reused for each showing; dismiss checks it for null.
     */
    Dialog dialog;
    /**
     * Created in initViews on the constructing thread's looper; showDelayed posts to it.
     */
    private Handler handler;
    Context context;

    /**
     * Set to -1 in initViews; the listener classes share this field.
     */
    int rating;

    public RatingController(Context context) {
        this.context = context;

        initViews();
    }

    final void disableRating() {
        // Uses the same package-named preferences file as showIfNeeded.
        SharedPreferences prefs = context.getSharedPreferences(
            context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Mark the rating prompt as disabled
        editor.putBoolean("disable", true);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_rating, null);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Neither outside touches nor the back key close the dialog, so it closes only when code
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Make Dialog Transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        handler = new Handler();
        rating = -1;

        root.findViewById(R.id.tvOK)
            .setOnClickListener(new RatingSubmitListener(this));
        root.findViewById(R.id.tvSendFeedback)
            .setOnClickListener(new RatingFeedbackListener(this));
         ((RatingBar) root.findViewById(R.id.ratingBar))
             .setOnRatingBarChangeListener(new RatingBarListener(this));
    }

    final void openStoreListing() {
        final String appPackageName = context.getPackageName();
        try {
            // Tries the store app's market URI first. If no activity handles it, it falls back to
            // a web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Opens an email chooser to send feedback.
     */
    final void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PopArtStory question");
        // Add device info to the email content
        String message = "Hi, I am using PopArtStory on "
            + Build.MANUFACTURER + " " + Build.MODEL + " "
            + Build.PRODUCT + ", Android " + Build.VERSION.RELEASE + ".\n\nMy Query:\n";
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // NEW_TASK lets the chooser start from a context that is not an activity.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, a short toast says so instead.
            Toast.makeText(context, "There are no email clients installed", Toast.LENGTH_SHORT).show();
        }
    }

    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Increments the stored visit count and shows the rating dialog once
     * the previous count has reached the given number of visits.
     * @param numOfVisitsToShow the number of visits at which the dialog can be shown
     */
    public void showIfNeeded(int numOfVisitsToShow) {
        SharedPreferences prefs = context.getSharedPreferences(
            context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Get user visit count to show rating dialog
        int visitCount = prefs.getInt("count", 1);
        editor.putInt("count", (visitCount + 1));
        // The count is stored before the check, so every call counts as a visit whether or not the
        // dialog shows.
        editor.apply();

        if (visitCount >= numOfVisitsToShow) {
            showDelayed();
        }
    }

    /**
     * Shows the dialog after a short delay.
     */
    public void showDelayed() {
        int SHOW_DELAY_TIME_MILLIS = 400;
        // ShowDialogTask shows the dialog when the handler runs it, 400 ms after this call.
        handler.postDelayed(new ShowDialogTask(this), SHOW_DELAY_TIME_MILLIS);
    }
}
