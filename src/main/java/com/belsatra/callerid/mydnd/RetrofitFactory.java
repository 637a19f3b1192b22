package com.belsatra.callerid.mydnd;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances behind ApiUtils. The system property "mydnd.api", when set,
 * replaces the base URL (for a server on this machine, e.g. http://127.0.0.1:8080/).
 */
public class RetrofitFactory {
    public static Retrofit getRetrofit(String baseUrl) {
        String api = System.getProperty("mydnd.api");
        if (api != null && !api.isEmpty()) {
            baseUrl = api;
        }
        // Replies are delivered on the main thread, as Retrofit does on a device.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
