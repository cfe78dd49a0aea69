package com.ixmelor.api;

import com.ixmelor.AppController;
import com.ixmelor.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the REST API at the host named by R.string.server_address, built on first use.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://" + AppController.getInstance().getString(R.string.server_address) + "/index.php/user/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
