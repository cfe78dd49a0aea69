/*
 * Builds one Retrofit instance on first use and hands the same one out afterwards; synchronized
 * keeps two threads from building it twice, and the host is read only that first time.
 */
package zalvovo.xmpp.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import zalvovo.xmpp.R;
import zalvovo.xmpp.application.ScrambleApplication;

/**
 * Retrofit client of the REST API; the host is the server_address resource.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://" + ScrambleApplication.getInstance().getString(R.string.server_address) + "/index.php/user/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
