/*
 * Fluent builder that stores a url and form fields, then builds a Retrofit2 client and enqueues a
 * form POST whose answer reaches the JSONCallback.
 */
package technology.strawnetwork.data_entry.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Posts form fields to a url through Retrofit2:
 * with(context).setAPI(url).setParameters(fields).setCallBackListener(callback), the last call sends.
 */
public class Retrofit {

    interface FormService {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);
    }

    private String url;
    private Map<String, String> parameters = new HashMap<>();

    /**
     * The context is not used; each call returns a fresh builder with an empty field map.
     */
    public static Retrofit with(Context context) {
        return new Retrofit();
    }

    public Retrofit setAPI(String url) {
        this.url = url;
        return this;
    }

    public Retrofit setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    public void setCallBackListener(JSONCallback callback) {
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        // A new client is built for each call and enqueue returns at once; the answer arrives only
        // through callback.
        retrofit.create(FormService.class).post(url, parameters).enqueue(callback);
    }
}
