package com.zenvanix.mom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.utils.AccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.MomServer;

/** Test helpers: wait for the app's answers, read what a screen shows, draw it. */
public final class Screens {
    private Screens() {}

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 30 seconds at most, then the wait fails.
        long end = System.currentTimeMillis() + 30000; // generous: CI machines are busy
        while (true) {
            // Runs the main-thread work that has queued up, such as callbacks posted by background
            // requests, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause lets background threads move on between idles.
            Thread.sleep(20);
        }
    }

    /** Waits until the activity has started another, checks its class and builds it with that Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array for the
        // checks below.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A different screen fails the test rather than being built.
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started[0]);
        }
        // setup drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the screen with the Intent its caller builds, up to resumed. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The same, for the screen the Intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Throws a ClassCastException if the id is not an EditText; text watchers fire as they do for
     * any setText.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Texts shown on the whole screen. */
    public static List<String> texts(Activity screen) {
        return visibleTexts(screen.getWindow().getDecorView());
    }

    /** Clicks the shown view under root whose text is this. */
    public static void click(View root, String text) {
        // Every shown match is clicked, not only the first, because the search keeps going through
        // all children.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Signs a seeded user in as the sign-in screen leaves it: token, phone and user data saved. */
    public static void signIn(MomServer server, String phone) {
        // The seeded user's JSON must hold "token"; Gson maps the same object to UserInfoEntity by
        // field name.
        JsonObject user = server.store().user(phone);
        AccountHelper.saveToken(user.get("token").getAsString());
        AccountHelper.savePhone(phone);
        AccountHelper.saveUserInfo(new Gson().fromJson(user, UserInfoEntity.class));
    }

    /** Texts of all shown TextViews (Buttons included), in view-tree order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // isShown also looks at the ancestors, so a hidden parent skips its whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty texts are left out of the list.
            if (t != null && t.length() > 0) {
                texts.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs GraphicsMode NATIVE). */
    public static void capture(Activity activity, File png) throws IOException {
        // Lets a pending layout run first; a decor with zero width or height would make
        // createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The absolute form gives a non-null parent even for a bare file name.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The picker's answer for images holding these bytes: file Uris of temp files, as clip data. */
    public static Intent pickedImages(String... contents) throws IOException {
        // With no contents the clip stays null and the Intent carries no clip data.
        ClipData clip = null;
        for (String content : contents) {
            File file = File.createTempFile("pick", ".jpg");
            // Only the bytes are written; the file does not need to be a real JPEG.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) {
                // The first item creates the ClipData, and each later one is added to it.
                clip = new ClipData("images", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }
}
