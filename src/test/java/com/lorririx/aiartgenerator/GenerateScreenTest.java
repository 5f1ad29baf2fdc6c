package com.lorririx.aiartgenerator;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorririx.aiartgenerator.activities.ImageGenerateActivity;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Strings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The generate screen opened for a signed-in user, with Prefs as the splash screen leaves them. */
abstract class GenerateScreenTest extends AppTest {

    protected ImageGenerateActivity screen;
    protected Prefs prefs;

    protected ActivityController<ImageGenerateActivity> controller;

    /** Registers the user on the server (the first time) with these numbers and opens a new screen. */
    protected ImageGenerateActivity open(int credits, int dailyLimit) throws IOException {
        if (server.user("g-1") == null) {
            prefs = splashUser("g-1", credits, dailyLimit);
        }
        prefs.setUserCredits(credits);
        prefs.setUserLimit(dailyLimit);
        controller = Robolectric.buildActivity(ImageGenerateActivity.class).setup();
        screen = controller.get();
        return screen;
    }

    /** Types the prompt and taps Generate. */
    protected void generate(String prompt) {
        ((EditText) screen.findViewById(R.id.editText_Image)).setText(prompt);
        clickText(screen, screen.getString(R.string.generate));
    }

    protected void generateAndWait(String prompt) {
        generate(prompt);
        waitFor(() -> !Strings.isLoading && shown(R.id.viewPager_container)
                && item(screen.findViewById(R.id.generating_viewpager), 0) != null
                && item(screen.findViewById(R.id.collection_recycler), 1) != null);
    }

    /** Taps the advanced options row. */
    protected void toggleAdvanced() {
        ((View) screen.findViewById(R.id.advance_option_switch).getParent()).performClick();
    }

    protected boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The item view at position in a RecyclerView, or in the RecyclerView inside a ViewPager2. */
    protected static View item(View list, int position) {
        RecyclerView recycler = list instanceof ViewPager2 ? (RecyclerView) ((ViewPager2) list).getChildAt(0) : (RecyclerView) list;
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The view with this id in the latest dialog while it shows, else null. */
    protected static View inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }
}
