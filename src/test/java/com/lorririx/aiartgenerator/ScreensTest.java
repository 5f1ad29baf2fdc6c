/*
 * Checks three pieces outside the generation screen: the style picker activity, the rating dialog
 * built by Dialogs, and the blur transformation. The rating test reads the shared preferences file
 * "Prefs" directly through notShowAgain() to see whether the dialog stored its flag. It clears
 * that file before the last case so that case starts with the flag unset.
 */
package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.lorririx.aiartgenerator.activities.SelectStyleActivity;
import com.lorririx.aiartgenerator.classes.BlurDrawable;
import com.lorririx.aiartgenerator.dialogs.Dialogs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

    @Test
    public void selectStyleShowsItsGridAndCloseOrBackFinishIt() {
        SelectStyleActivity styles = Robolectric.buildActivity(SelectStyleActivity.class).setup().get();
        GridView grid = styles.findViewById(R.id.grid_select_style);
        assertTrue(grid.isShown());
        // The picker lays out its styles in 3 columns; both the Close text and back finish it.
        assertEquals(3, grid.getNumColumns());
        clickText(styles, "Close");
        assertTrue(styles.isFinishing());

        SelectStyleActivity again = Robolectric.buildActivity(SelectStyleActivity.class).setup().get();
        again.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void ratingDialogKeepsDontAskAgainAndRateUsReportsReviewFailure() {
        SelectStyleActivity host = Robolectric.buildActivity(SelectStyleActivity.class).setup().get();
        // The same activity serves as both arguments of Dialogs.
        Dialogs dialogs = new Dialogs(host, host);
        dialogs.showRatingDialog();
        // Idling runs the pending main-looper tasks, so the dialog is shown before it is fetched.
        idle(0);
        Dialog rating = ShadowDialog.getLatestDialog();
        // Cancel with the box unticked closes the dialog and leaves the flag unset.
        assertTrue(rating.findViewById(R.id.cancel).performClick());
        idle(0);
        assertFalse(rating.isShowing());
        assertFalse("box left unticked", notShowAgain());

        dialogs.showRatingDialog();
        idle(0);
        rating = ShadowDialog.getLatestDialog();
        ((CheckBox) rating.findViewById(R.id.again)).setChecked(true);
        // With the box ticked, cancel stores rating_dialog_not_show_again as true.
        assertTrue(rating.findViewById(R.id.cancel).performClick());
        idle(0);
        assertTrue(notShowAgain());

        // Clearing the file lets the rate-us case start with the flag unset.
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().clear().commit();
        dialogs.showRatingDialog();
        idle(0);
        rating = ShadowDialog.getLatestDialog();
        // Rate us also stores the flag and closes the dialog; the review request then fails and
        // reports it by a toast that arrives later, hence the wait.
        assertTrue(rating.findViewById(R.id.rateUs).performClick());
        assertFalse(rating.isShowing());
        assertTrue(notShowAgain());
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Under Robolectric RenderScript runs as a no-op and the canvas records what it draws, so the
     * sampling and the rescaling are read from that record.
     */
    @Test
    public void blurDrawableBlursAndRescalesToTheSourceSize() {
        Bitmap source = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        Resource<Bitmap> in = BitmapResource.obtain(source, Glide.get(context).getBitmapPool());
        // The recorded description shows a 32 x 16 bitmap, half the source size, drawn at scale
        // 0.5 and then scaled back to 64 x 32 with filtering. So the second constructor argument
        // acts as the divisor for sampling.
        Bitmap out = new BlurDrawable(10, 2, context).transform(context, in, 64, 32).get();
        assertEquals(64, out.getWidth());
        assertEquals(32, out.getHeight());
        assertEquals("Bitmap (32 x 16)\nBitmap (64 x 32) scaled by (0.5,0.5) scaled to 64 x 32 with filter true",
                shadowOf(out).getDescription());
    }

    private boolean notShowAgain() {
        // The flag defaults to false, so a cleared file reads as not set.
        return context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getBoolean("rating_dialog_not_show_again", false);
    }
}
