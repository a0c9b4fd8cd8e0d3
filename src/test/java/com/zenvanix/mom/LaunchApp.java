package com.zenvanix.mom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.MomServer;

/**
 * The start (README): starts the server stand-in and the manifest's launcher activity, with the
 * manifest's Application class, prints the texts shown and writes target/screenshots/launch.png.
 * Surefire's default includes don't match it; run it with  mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Started before the activity so that its first requests find a server.
        MomServer server = MomServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is taken from the manifest instead of being named, so the test
        // follows any change there.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // the guide's first image is loaded off the main thread
        ViewGroup pager = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bv_banner)).getChildAt(0);
        // Waits until the first page has a drawable so that the screenshot shows the image.
        Screens.waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        System.out.println("Server:      " + server.url());
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Launched:    " + type.getName());
        for (String text : Screens.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // The path is relative to the working directory.
        File png = new File("target/screenshots/launch.png");
        Screens.capture(activity, png);
        System.out.println("Screenshot:  " + png.getAbsolutePath());
    }
}
