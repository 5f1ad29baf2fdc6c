/*
 * Runs one text-to-image generation against the image API and puts its results on screen.
 * generateImage starts the timer, shimmer and listener, then posts the prompt. handleResponse
 * either shows the images or, for a "processing" answer, waits two seconds and posts a fetch with
 * the returned id. The fetch answer comes back to handleResponse, so polling repeats until
 * success, another status or an error. Every request uses one static Volley queue with no cache
 * and no retries. showImages and failed both end through stopLoading.
 */
package com.lorririx.aiartgenerator.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.activities.SingleImageViewer;
import com.lorririx.aiartgenerator.adapters.CollectionAdapter;
import com.lorririx.aiartgenerator.adapters.GeneratedImageViewPagerAdapter;
import com.lorririx.aiartgenerator.dialogs.Dialogs;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Sends one prompt to the image API and shows the images it makes. The API first answers
 * "processing" with an id; the result is then fetched with that id until it is ready. request
 * and request2 are static so that the screen can cancel them.
 */
public class NewImageGenerator {

    /**
     * request holds the text2img call; each fetch replaces request2, so it holds the latest poll.
     */
    public static JsonObjectRequest request, request2;
    /**
     * Created and started on the first construction, then shared by all instances.
     */
    private static RequestQueue requestQueue;
    /**
     * Number of images asked for per prompt; showImages still shows however many the output array
     * holds.
     */
    private static final int SAMPLES = 2;
    private static final long FETCH_DELAY_MS = 2000;

    private final String finalPrompt, editTextValue;
    private final ViewPager2 viewPager2;
    private final Context context;
    private final Activity activity;
    private final ShimmerFrameLayout shimmerFrameLayout;
    private final CountDownTimer cTimer;
    private final CardView view;
    private final RecyclerView collection_recycler;
    private final LinearLayout viewPager_container;
    private final SingleImageGenerationClass.ResultButtonsListener listener;
    /**
     * Bound to the main looper, so the delayed fetch runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NewImageGenerator(String finalPrompt, String editTextValue, ViewPager2 viewPager2, Context context,
                             ShimmerFrameLayout shimmerFrameLayout, CountDownTimer cTimer, CardView generate_again,
                             CardView view, RecyclerView collection_recycler, LinearLayout viewPager_container) {
        this.finalPrompt = finalPrompt;
        this.editTextValue = editTextValue;
        this.viewPager2 = viewPager2;
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.shimmerFrameLayout = shimmerFrameLayout;
        this.cTimer = cTimer;
        this.view = view;
        this.collection_recycler = collection_recycler;
        this.viewPager_container = viewPager_container;
        listener = new SingleImageGenerationClass.ResultButtonsListener(context);
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }

        // The eye card opens the viewer on the generated images, at the page shown.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, SingleImageViewer.class);
            intent.putExtra("position", viewPager2.getCurrentItem());
            context.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }

    public void generateImage() {
        // isLoading and timeInSec are shared static state; isLoading is cleared again in
        // stopLoading.
        Strings.isLoading = true;
        Strings.timeInSec = 0;
        cTimer.start();
        listener.onLoading();
        viewPager_container.setVisibility(View.GONE);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();

        JSONObject body = new JSONObject();
        try {
            body.put("key", Config.CUSTOM_API_KEY);
            body.put("model_id", Strings.MODEL);
            body.put("prompt", finalPrompt);
            body.put("negative_prompt", Strings.NEGATIVE_PROMPT);
            body.put("width", Strings.width);
            body.put("height", Strings.height);
            body.put("samples", SAMPLES);
        } catch (JSONException e) {
            // The JSONException is turned into an unchecked one rather than declared.
            throw new RuntimeException(e);
        }
        // The success lambda reads the static request when the answer arrives and passes it on as
        // the generation whose cancellation stops later polls.
        request = new JsonObjectRequest(Request.Method.POST, Config.BASE_URL + "images/text2img", body,
                response -> handleResponse(response, request), error -> failed());
        send(request);
    }

    /**
     * A result that is still processing is fetched again after a pause, unless the generation it
     * belongs to was cancelled meanwhile.
     */
    private void handleResponse(JSONObject response, Request<?> generation) {
        try {
            // A missing status throws, and the catch below turns that into failed().
            String status = response.getString("status");
            if (status.equals("success")) {
                showImages(response);
            } else if (status.equals("processing")) {
                // A missing or non-numeric id throws and likewise ends in failed().
                int id = response.getInt("id");
                handler.postDelayed(() -> {
                    // The check uses the text2img request, so cancelling it ends the chain before
                    // the next fetch is sent.
                    if (!generation.isCanceled()) {
                        fetch(id, generation);
                    }
                }, FETCH_DELAY_MS);
            } else {
                // Any status other than success or processing counts as a failure.
                failed();
            }
        } catch (JSONException e) {
            failed();
        }
    }

    private void fetch(int id, Request<?> generation) {
        JSONObject body = new JSONObject();
        try {
            body.put("key", Config.CUSTOM_API_KEY);
            body.put("id", id);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Each fetch answer goes back to handleResponse with the same generation token, so polling
        // continues until a final status.
        request2 = new JsonObjectRequest(Request.Method.POST, Config.BASE_URL + "images/fetch", body,
                response -> handleResponse(response, generation), error -> failed());
        send(request2);
    }

    private void send(JsonObjectRequest jsonObjectRequest) {
        // Each request gets a 120 s timeout (120000 ms) and 0 retries, so a slow or failed call
        // reaches the error callback once instead of being resent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(120), 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Images the server flagged start covered. The new images replace the previous results, are
     * added to the history, and cost one credit.
     */
    private void showImages(JSONObject response) throws JSONException {
        // A missing output throws to handleResponse's catch, which calls failed().
        JSONArray output = response.getJSONArray("output");
        // nsfw is optional; when it is absent, or an entry is missing, optBoolean gives false and
        // the image starts uncovered. For example, nsfw [false,true] covers only the second image.
        JSONArray nsfw = response.optJSONArray("nsfw");
        // Clearing first makes the new results replace the previous ones instead of adding to
        // them.
        Strings.imgUrls.clear();
        Strings.generatedImageModelList.clear();
        for (int i = 0; i < output.length(); i++) {
            Strings.imgUrls.add(output.getString(i));
            // Index i is stored as the item's position, and editTextValue rather than finalPrompt
            // as its prompt.
            Strings.generatedImageModelList.add(new SliderItems(output.getString(i), i, editTextValue,
                    nsfw != null && nsfw.optBoolean(i)));
        }
        GeneratedImageViewPagerAdapter adapter = new GeneratedImageViewPagerAdapter(Strings.generatedImageModelList, viewPager2, context);
        adapter.setOnClickListener(position -> {
            // A revealed page is bound again like an uncovered one, which shows its save button.
            Strings.generatedImageModelList.get(position).setIsSuperResolution(false);
            adapter.notifyItemChanged(position);
        });
        viewPager2.setAdapter(adapter);
        collection_recycler.setAdapter(new CollectionAdapter(Strings.imgUrls, context, viewPager2));
        stopLoading();
        viewPager_container.setVisibility(View.VISIBLE);

        Prefs prefs = new Prefs(context);
        // Every image of this result goes into the history, flagged ones included, in their
        // covered state.
        prefs.addHistoryImages(Strings.generatedImageModelList);
        TextView userCreditsTxtView = activity.findViewById(R.id.userCreditsTxtView);
        FrameLayout red_dd = activity.findViewById(R.id.red_dd);
        // One credit per generation, however many images came back; the other arguments are the
        // values stored in Prefs at this moment.
        CreditFunctionClass.deductCredit(1, userCreditsTxtView, prefs, context, red_dd, prefs.getUserCredits(),
                prefs.getUserLimit(), prefs.getUserId(), prefs.getUserName(), prefs.getUserEmail(), prefs.getDeviceId());
        listener.onSuccess();
    }

    /**
     * Reached on network errors, unknown statuses and malformed answers; loading is stopped before
     * the dialog appears.
     */
    private void failed() {
        stopLoading();
        listener.onError();
        new Dialogs(context, activity).failedToGenerateImage();
    }

    private void stopLoading() {
        SingleImageGenerationClass.cancelTimer();
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        // Cleared on both success and failure, matching the set in generateImage.
        Strings.isLoading = false;
    }
}
