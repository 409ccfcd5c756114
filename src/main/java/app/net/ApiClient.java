/*
 * Builds one shared Retrofit instance and hands out ApiService proxies from it. The synchronized
 * getInstance creates that instance lazily, so concurrent first calls make only one. Requests use
 * lenient Gson parsing and an OkHttp client with a 60-second connect timeout and 120-second read
 * and write timeouts.
 */
package app.net;

import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient instance;
    private Retrofit retrofit;
    private static Gson gson = new GsonBuilder().setLenient().create();

    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .writeTimeout(120L, TimeUnit.SECONDS)
            .build();

    /**
     * The system property farm.api.url, when set, replaces the default service address; it must
     * end with "/".
     */
    private ApiClient() {
        // The base URL is read once, when the singleton is built; changing the property afterwards
        // has no effect.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("farm.api.url", "https://service.example/api/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if(instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }
}
