/*
 * Builds one shared Retrofit setup for the app's HTTP API and hands out service interfaces made
 * from it. One OkHttp client with 30-second timeouts sends each call through three interceptors in
 * order: one that gets this class as its header source, a logger that masks the token, and one
 * that reads the whole response and turns an empty "content" into null. Retrofit parses with a
 * lenient Gson and returns RxJava 2 types.
 */
package com.zenvanix.mom.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.library.http.interceptor.IBuildPublicParams;
import com.library.http.interceptor.PublicParamsInterceptor;
import com.library.utils.LogUtil;
import com.zenvanix.mom.beans.ConvernEntity;
import com.zenvanix.mom.utils.AccountHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient implements IBuildPublicParams {
    /**
     * 设置超时时间
     */
    private static final long DEFAULT_TIMEOUT = 30;

    // The "mom.api.url" setting points the app at another server (the stand-in in stubs/backend).
    public final static String BASE_URL = System.getProperty("mom.api.url", "http://api.mom-app.example/pretty-api/");

    private final String VERSION_CODE = "1";
    private final String PLATFORM_PRETTYMOM = "3";
    private ApiService apiService;
    private Retrofit retrofit;

    /**
     * 分享地址
     */
    public final static String SHARE_URL = "http://wx.mom-app.example/wechatActivities/";

    /**
     * The JVM creates INSTANCE only when getInstance first touches this holder, and class
     * initialisation makes that happen once even across threads.
     */
    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    private ApiClient() {
        //日志显示级别
        String TAG = "wdj";
        // BODY level logs headers and full bodies of requests and responses, which is why the
        // logger below masks the token line.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        Gson gson = new GsonBuilder().setLenient().create();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        // keep the auth token out of the log
                        if (message != null && message.regionMatches(true, 0, "token:", 0, 6)) {
                            message = "token: ***";
                        }
                        LogUtil.i(TAG, "message: " + message);
                    }
                });
        loggingInterceptor.setLevel(level);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new PublicParamsInterceptor(this))
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new Interceptor() {
                    //拦截器
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        LogUtil.i("--------intercept----------");
                        LogUtil.i("header = " + request.headers().names());
                        LogUtil.i(TAG, "body = " + request.body());
                        Response response = chain.proceed(request);

                        // The media type is taken first because string() consumes the body, which
                        // can be read once, so every return path below must attach a fresh body.
                        MediaType mediaType = response.body().contentType();
                        final String body = response.body().string();
                        LogUtil.i("response", body);
                        try {
                            JSONObject json = new JSONObject(body);
                            // get throws JSONException when "content" is absent, and the
                            // constructor throws when the text is not a JSON object; the catch
                            // then lets the text pass through unchanged.
                            Object content = json.get("content");
                            // Only an empty string qualifies, since a JSON null prints as "null".
                            // Example: {"code":0,"content":""} is read into ConvernEntity, content
                            // is set to null, and default Gson leaves that key out when writing it
                            // back.
                            if (TextUtils.isEmpty(content.toString())) {
                                ConvernEntity message = new Gson().fromJson(body, ConvernEntity.class);
                                if (message != null && TextUtils.isEmpty(message.getContent())) {
                                    message.setContent(null);
                                    String newMessageString = new Gson().toJson(message);
                                    ResponseBody newBody = ResponseBody.create(response.body().contentType(), newMessageString);

                                    return response.newBuilder()
                                            .body(newBody)
                                            .build();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The body is rebuilt from the saved string because the original was
                        // consumed above.
                        ResponseBody responseBody = ResponseBody.create(mediaType, body);

                        return response.newBuilder()
                                .body(responseBody)
                                .build();

                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))     //括号内为上面的Gson对象
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    @Override
    public Request.Builder buildPublicParams(Request.Builder builder) {
        builder.addHeader("Version_Code", "1.1.4");
        builder.addHeader("Platform", PLATFORM_PRETTYMOM);
        String token = AccountHelper.getToken();
        // Calls made with no stored token go out with only the version and platform headers.
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);
        }
        return builder;
    }


    public static ApiClient getInstance() {
        return ApiClient.SingletonHolder.INSTANCE;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public SecondApiService getSecondApiService() {
        // A new proxy is made on every call, sharing the client, converters and base URL of
        // apiService, which is created once and cached.
        return retrofit.create(SecondApiService.class);
    }


}
