/*
 * Robolectric tests that pin down behaviour of com.library helpers the app relies on: the
 * DataCacheUtil preference store, PublicParamsInterceptor headers on OkHttp requests,
 * ActivityManagerUtil closing screens, the NetworkUtils check, AskDialog's buttons and
 * NormalItemView's attribute styling. Each test builds its own activities or client. The cache and
 * connectivity tests reach shared state through AppContext's context.
 */
package com.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.library.http.interceptor.IBuildPublicParams;
import com.library.http.interceptor.PublicParamsInterceptor;
import com.library.utils.ActivityManagerUtil;
import com.library.utils.AppContext;
import com.library.utils.DataCacheUtil;
import com.library.utils.NetworkUtils;
import com.library.view.AskDialog;
import com.library.view.NormalItemView;
import com.zenvanix.mom.R;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules of com.library that the app's jobs rest on, with the app's Application class set up. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void dataCacheKeepsValuesInTheAppsPreferences() {
        // Robolectric gives each test fresh preferences, so nothing is stored yet: the token reads
        // null and the boolean falls back to the default passed in, true.
        DataCacheUtil cache = DataCacheUtil.getInstance();
        assertNull(cache.getStringValue("token"));
        assertTrue(cache.getBooleanValue("is_first_enter", true));

        cache.setStringValue("token", "t-1");
        cache.setBooleanValue("is_first_enter", false);

        // what a later start reads: the preferences file itself
        assertEquals("t-1", AppContext.getContext()
                .getSharedPreferences("data_cache", Context.MODE_PRIVATE).getString("token", null));
        // The cache's own getters agree with the file, and the stored false now wins over the
        // default true.
        assertEquals("t-1", cache.getStringValue("token"));
        assertFalse(cache.getBooleanValue("is_first_enter", true));
    }

    @Test
    public void publicParamsGoOnEveryRequest() throws Exception {
        // The AtomicReference gives the anonymous interceptor a slot it can write the last request
        // it saw into.
        final AtomicReference<Request> sent = new AtomicReference<>();
        // Application interceptors run in the order they are added. The second one therefore sees
        // the request after the public headers are on it, and it answers with an empty 200 itself,
        // so no network is used.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new PublicParamsInterceptor(new IBuildPublicParams() {
                    @Override
                    public Request.Builder buildPublicParams(Request.Builder builder) {
                        return builder.addHeader("token", "abc").addHeader("Platform", "3");
                    }
                }))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) {
                        sent.set(chain.request());
                        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK")
                                .body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
                    }
                })
                .build();

        // Two calls with different paths show that the headers go on each request and that the
        // path stays as given.
        for (String path : new String[]{"a", "b"}) {
            client.newCall(new Request.Builder().url("http://127.0.0.1/" + path).build()).execute().close();
            assertEquals("abc", sent.get().header("token"));
            assertEquals("3", sent.get().header("Platform"));
            assertEquals("/" + path, sent.get().url().encodedPath());
        }
    }

    @Test
    public void finishAllActivityClosesEveryOpenScreen() {
        // Both screens are created and resumed, and the test never hands either one to
        // ActivityManagerUtil itself.
        Activity first = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ActivityManagerUtil.getInstance().finishAllActivity();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void requestsWaitForTheNetwork() {
        // Under Robolectric's default connectivity the check emits TRUE; blockingFirst waits for
        // that first value.
        assertEquals(Boolean.TRUE, NetworkUtils.isNetworkAvailable().blockingFirst());

        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        // With no active network the check emits no value at all and ends with an IOException, not
        // with FALSE.
        NetworkUtils.isNetworkAvailable().test().assertNoValues().assertError(java.io.IOException.class);
    }

    @Test
    public void askDialogLeftButtonClosesAndRightButtonAsksItsListener() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final boolean[] confirmed = {false};
        AskDialog.with(activity).setParams("提示", "是否确定取消订单?")
                .setButtonContent("取消", "确定")
                .setOnRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmed[0] = true;
                    }
                }).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The positive button carries the right text; idling the main looper runs any click work
        // posted to it before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        assertTrue("the listener decides when to close", dialog.isShowing());

        // The left button closes the dialog, although no listener was set for it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void normalItemViewTakesItsOwnDescriptionColourAndSizesInSp() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only the title colour, the description colour and the title size are given; the
        // description size falls back to the view's default.
        NormalItemView item = new NormalItemView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ni_titleColor, "#ff0000")
                .addAttribute(R.attr.ni_describeColor, "#00ff00")
                .addAttribute(R.attr.ni_titleTextSize, "20sp")
                .build());
        TextView title = item.findViewById(R.id.tv_title);
        TextView des = item.findViewById(R.id.tv_des);

        // Color.RED and Color.GREEN are the ints for #ff0000 and #00ff00 with full alpha.
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.GREEN, des.getCurrentTextColor());
        assertEquals(40f, title.getTextSize(), 0.01f);
        assertEquals("the 14sp default", 28f, des.getTextSize(), 0.01f);
    }
}
