package sunmi.common.rpc.retrofit;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit client for one base URL, sending the given headers with every request.
 */
public class BaseRetrofitClient {

    private Retrofit retrofit;

    public void init(String baseUrl, Map<String, String> headers, int timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    if (headers != null) {
                        for (Map.Entry<String, String> e : headers.entrySet()) {
                            builder.header(e.getKey(), e.getValue());
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // Callbacks on the main thread, as Retrofit's Android platform does (off Dalvik,
                // e.g. in Robolectric, Retrofit would call back on OkHttp's thread).
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
