/*
 * Runs the app's networking stack against a MomServer started for each test, inside a resumed
 * activity that HttpRequest is tied to. requestUpToken sends the up-token call through HttpRequest
 * and a CommonObserver that records which callback ran and with what values, then pumps the main
 * looper until an answer arrives. The token saved with AccountHelper before each call decides how
 * the server answers. The upload test first fetches an up-token through QiniuHelper, uploads a
 * temp file and compares the bytes the server holds under the returned key.
 */
package com.zenvanix.mom.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.beans.BaseEntity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.QiniuHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MomServer;

/** The app's calls to its server through ApiClient, HttpRequest and CommonObserver, and the upload. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private MomServer server;
    private AppCompatActivity activity;
    /**
     * Slot 0 names the callback that ran, slot 1 holds the content or the error code, and slot 2
     * the error message; a non-null slot 0 ends the wait.
     */
    private final String[] answer = new String[3];

    @Before
    public void setUp() {
        server = MomServer.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void requestUpToken() throws Exception {
        HttpRequest.with(activity).request(ApiClient.getInstance().getApiService().getUpToken(),
                new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String content, String code, String msg) {
                        answer[0] = "success";
                        answer[1] = content;
                    }

                    @Override
                    protected void onError(String code, String msg) {
                        answer[0] = "error";
                        answer[1] = code;
                        answer[2] = msg;
                    }
                });
        // Callbacks arrive through the main looper; waitFor idles it until answer[0] is set, or
        // fails after 30 seconds.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
    }

    @Test
    public void successGoesToOnSuccess() throws Exception {
        AccountHelper.saveToken("token-13800000001");

        requestUpToken();

        assertEquals("success", answer[0]);
        // The content must split into exactly three parts on ':'; on failure the message shows the
        // content itself.
        assertTrue(answer[1], answer[1].split(":").length == 3);
    }

    @Test
    public void staleLoginGoesToOnErrorAndAsksForTheLoginScreen() throws Exception {
        // The server does not know this token. Its code 100001 reaches onError, and the app
        // broadcasts START_LOGIN.
        AccountHelper.saveToken("token-unknown");

        requestUpToken();

        assertEquals("error", answer[0]);
        assertEquals("100001", answer[1]);
        List<Intent> broadcasts = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked.
        assertEquals("START_LOGIN", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void emptyContentArrivesAsNull() {
        // Calls the service directly, without CommonObserver and with no token saved, to see the
        // raw parsed entity: the content arrives as null.
        BaseEntity<String> entity = ApiClient.getInstance().getApiService().getUpToken().blockingFirst();

        assertEquals("100001", entity.getCode());
        assertNull(entity.getContent());
    }

    @Test
    public void uploadedFileIsHeldUnderItsKey() throws Exception {
        AccountHelper.saveToken("token-13800000001");
        // The up-token is stored asynchronously, so the test polls AccountHelper until it is
        // non-null; the upload needs it and comes after.
        QiniuHelper.getInstance().getUpToken(activity);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountHelper.getUpToken() != null;
            }
        });
        File file = File.createTempFile("photo", ".jpg");
        byte[] bytes = "not really a jpeg".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        final String[] key = new String[1];

        QiniuHelper.getInstance().uploadImg(file.getPath(), "img", new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                // A failed upload records "failed", so the wait still ends and the prefix check
                // below fails showing that text.
                key[0] = info.isOK() ? k : "failed";
            }
        });
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return key[0] != null;
            }
        });

        // The key is the prefix passed to uploadImg plus an underscore, and the server holds the
        // uploaded bytes unchanged under it.
        assertTrue(key[0], key[0].startsWith("img_"));
        assertArrayEquals(bytes, server.store().file(key[0]));
    }
}
