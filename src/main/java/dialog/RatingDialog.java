/*
 * Alert dialog holding a five-star bar in whole-star steps; a rating change closes it and opens a
 * view intent for AppUtil.STORE_URL followed by this app's package name.
 */
package dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.evnovo.starmaker.R;

import app.download.AppUtil;

/**
 * Asks for a rating of one to five stars; a rating opens the app's store page.
 */
public class RatingDialog extends AlertDialog {

    public RatingDialog(final Context context) {
        super(context);
        setTitle(R.string.rate_us);
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Runs for any change, including a programmatic setRating, since fromUser is not
                // checked.
                dismiss();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.STORE_URL + context.getPackageName())));
            }
        });
        setView(ratingBar);
    }
}
