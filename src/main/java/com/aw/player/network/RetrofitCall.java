package com.aw.player.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitCall {
    /**
     * The system property that sets the server's address; the default is this machine.
     */
    public static final String BASE_URL_PROPERTY = "aw.api.url";

    /** One client for every call, so that connections and threads are shared. */
    private static final OkHttpClient client = new OkHttpClient();

    public static Api getApi() {
        // The property is read on every call, so a change at run time applies to the next
        // getApi(); Retrofit requires the base URL to end in a slash.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }
}
