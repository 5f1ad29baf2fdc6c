/*
 * Changes a user's credit balance when `Config.isUserHavePro` is false; when it is true, both
 * public methods do nothing. Each method computes new totals and writes them to Prefs and the
 * given TextView straight away. It then plays an animation and sends the complete user record to
 * the server through Retrofit's `updateUser`. Both callbacks are empty, so the local values stay
 * as written whatever the server answers.
 */
package com.lorririx.aiartgenerator.classes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.models.UsersModel;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.retrofit.Methods;
import com.lorririx.aiartgenerator.retrofit.RetrofitClient;
import com.lorririx.aiartgenerator.strings.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditFunctionClass {

    /**
     * Lowers both credits and daily limit by the same amount. For example, 10 credits, a limit of
     * 5 and a cut of 2 store and send 8 and 3. The results are not clamped, so a cut larger than
     * the balance stores a negative number.
     */
    public static void deductCredit(int amountToCut, TextView textView, Prefs prefs, Context context, FrameLayout view,
                                    int userCredits, int user_daily_limit, int user_id, String user_name, String user_email, String deviceId) {

        if (!Config.isUserHavePro){
            int totalUserCredits = userCredits - amountToCut;
            int totalDailyLimit = user_daily_limit - amountToCut;

            // A fresh `Methods` service is created from the shared Retrofit instance on every
            // call.
            Methods methods = RetrofitClient.getRetrofitInstance().create(Methods.class);

            // The server receives the whole record with the new totals rather than a delta, so
            // every identifying field passed in must be current.
            UsersModel.Users users = new UsersModel.Users();
            users.setName(user_name);
            users.setEmail(user_email);
            users.setUser_credits(totalUserCredits);
            users.setDaily_limit(totalDailyLimit);
            users.setDevice_id(deviceId); //setDevice_id
            users.setId(user_id);//setId

            final Call<UsersModel.Users> call = methods.updateUser(users);
            // Prefs and the label are updated before the request is queued, so the UI shows the
            // new balance without waiting for the network.
            prefs.setUserCredits(totalUserCredits);
            prefs.setUserLimit(totalDailyLimit);
            Log.d("d11",""+totalUserCredits);
            textView.setText(String.valueOf(totalUserCredits));

            showDeducted(view,context);

            // The response and any failure are ignored, and the Prefs values are not rolled back.
            call.enqueue(new Callback<UsersModel.Users>() {
                @Override
                public void onResponse(Call<UsersModel.Users> call, Response<UsersModel.Users> response) {

                }

                @Override
                public void onFailure(Call<UsersModel.Users> call, Throwable t) {
                }
            });

        }

    }

    /**
     * Adds to credits only. For example, 3 credits plus 5 gives 8. When `defaultToPrefs` is true,
     * `Config.DEFAULT_USER_DAILY_LIMIT` is added to the passed-in daily limit; otherwise the limit
     * is sent unchanged.
     */
    public static void addCredi(int amountToAdd, TextView textView, Prefs prefs,
                                boolean defaultToPrefs, Context context, CardView view, int userCredits, int user_daily_limit, int user_id, String user_name, String user_email, String deviceId) {


        if (!Config.isUserHavePro){

            int totalUserCredits = userCredits + amountToAdd;
            if (defaultToPrefs){
                user_daily_limit += Config.DEFAULT_USER_DAILY_LIMIT;
            }

            Methods methods = RetrofitClient.getRetrofitInstance().create(Methods.class);

            UsersModel.Users users = new UsersModel.Users();
            users.setName(user_name);
            users.setEmail(user_email);
            users.setUser_credits(totalUserCredits);
            users.setDaily_limit(user_daily_limit);
            users.setDevice_id(deviceId); //setDevice_id
            users.setId(user_id);//setId

            final Call<UsersModel.Users> call = methods.updateUser(users);
            prefs.setUserCredits(totalUserCredits);
            prefs.setUserLimit(user_daily_limit);
            textView.setText(String.valueOf(totalUserCredits));

            popView(view,context);
            call.enqueue(new Callback<UsersModel.Users>() {
                @Override
                public void onResponse(Call<UsersModel.Users> call, Response<UsersModel.Users> response) {

                }

                @Override
                public void onFailure(Call<UsersModel.Users> call, Throwable t) {
                }
            });

        }

    }

    private static void popView(View view, Context context) {
        Animation pop = AnimationUtils.loadAnimation(context, R.anim.pop_animation);
        view.startAnimation(pop);
    }

    private static void showDeducted(View view_credit_deduct, Context context) {

        // This is a two-stage fade. `onAnimationStart` makes the view visible, and it fades in to
        // alpha 1 at the default duration. On its end, a fade-out over 1000 ms starts and the view
        // is then set to GONE.
        view_credit_deduct.animate()
                .alpha(1f) // Fade in
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Setting a new listener on the same ViewPropertyAnimator replaces the
                        // fade-in listener, so the end of the fade-out does not start another
                        // fade-out.
                        view_credit_deduct.animate()
                                .alpha(0f) // Fade out
                                .setDuration(1000) // 1 second
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        view_credit_deduct.setVisibility(View.GONE); // Set visibility to gone after fade out
                                    }
                                });
                    }

                    // This overrides the adapter's method even without the annotation, so the view
                    // becomes visible before the alpha rises.
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        view_credit_deduct.setVisibility(View.VISIBLE); // Set visibility to visible before starting the fade-in animation
                    }
                });
    }

}
