package com.sellevia.paperwala.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client for ApiService. The backend's base URL is a setting: the system
 * property "paperwala.base_url", read when the client is built.
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "paperwala.base_url";
    /**
     * Used when the property is unset; Retrofit requires a base URL ending in "/".
     */
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/api/";
    private static ApiService apiService;
    private static String baseUrl;

    /**
     * Synchronized so concurrent first calls build a single client.
     */
    public static synchronized ApiService getApiService() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // A changed property rebuilds the client on the next call; otherwise the cached service is
        // reused.
        if (apiService == null || !url.equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views: deliver them on the main thread, as on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            apiService = retrofit.create(ApiService.class);
            baseUrl = url;
        }
        return apiService;
    }
}
