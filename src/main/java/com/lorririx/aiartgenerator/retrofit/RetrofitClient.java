package com.lorririx.aiartgenerator.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.lorririx.aiartgenerator.strings.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;

    /**
     * The instance is built again when Config.BASE_URL has changed. Callbacks run on the main
     * thread, since the callers update views from them.
     */
    public static Retrofit getRetrofitInstance() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Config.BASE_URL)) {
            Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
        }
        return retrofit;
    }
}
