/*
 * Lazy singleton. The first getApiService call builds an OkHttp client with a token-adding
 * interceptor and a Retrofit instance that parses JSON with Gson and returns RxJava2 Observables.
 * Later calls return the same ApiService.
 */
package com.hm.sprout.network;

import android.text.TextUtils;

import com.hm.sprout.HMApp;
import com.hm.sprout.R;
import com.hm.sprout.session.UserSession;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService once, against the api_base_url setting. Every request carries the stored
 * user's token in the "token" header while someone is logged in.
 */
public class RetrofitClient {
    private static ApiService apiService;

    /**
     * synchronized, so two first calls at once can't build two clients.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // Read per request, so a login or logout applies at once.
                        String token = UserSession.getInstance().getToken();
                        if (!TextUtils.isEmpty(token)) {
                            // header replaces any token header already on the request rather than
                            // adding a second one.
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            // The base URL is read once here, so changing the setting later has no effect until
            // the process restarts. Retrofit rejects a base URL that does not end with a slash.
            apiService = new Retrofit.Builder()
                    .baseUrl(HMApp.getInstance().getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
