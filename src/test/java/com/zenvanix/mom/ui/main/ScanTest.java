/*
 * Tests the QR scanner screen by rendering a QR code to a PNG, naming that file in the
 * "camera.picture" system property and opening ScanActivity, then watching for a started screen, a
 * toast or the scanner finishing. Each JSON code type is checked against the MomServer store: a
 * nanny's card, activity and award sign-ins, and linking a nanny's baby to the mother, plus codes
 * and failures that must leave the scanner open. The property is cleared after each test so one
 * test's picture does not carry into the next.
 */
package com.zenvanix.mom.ui.main;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.ui.main.nursing.AllRecordActivity;
import com.zenvanix.mom.ui.my.nurse.NurseWebActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** Scanning a QR code: the camera's picture (the "camera.picture" setting) decoded, each type handled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private MomServer server;

    @Before
    public void setUp() {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
        // Camera and storage are granted for every test, so no permission request stands between
        // opening the scanner and reading the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        System.clearProperty("camera.picture");
    }

    /** Points the camera at a QR code of this text and opens the scanner as the home's scan button does. */
    private static ScanActivity scan(String text) throws Exception {
        // The encoder yields a 300×300 bit matrix, not an image, so it is drawn pixel by pixel:
        // set bits black, the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Saved as lossless PNG to a temp file; the property naming it must be set before the
        // activity is built, since the scanner reads the picture on opening.
        File file = File.createTempFile("camera", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.picture", file.getPath());
        return Robolectric.buildActivity(ScanActivity.class, ScanActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();
    }

    private static Intent next(ScanActivity screen) throws Exception {
        // Peeks first so the wait doesn't consume the intent, then takes it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aNannysCodeOpensHerCard() throws Exception {
        // A nanny code carries her phone number; her card opens marked as coming from a scan and
        // holding her data, and the scanner closes.
        ScanActivity screen = scan("{\"type\":\"add_Nurse\",\"content\":\"13900000021\"}");
        Intent card = next(screen);
        assertEquals(NurseWebActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getBooleanExtra("isFromScan", false));
        assertTrue(card.getStringExtra("data").contains("林美华"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activityCodesSignInOnceAndOnlyAfterApplying() throws Exception {
        ScanActivity screen = scan("{\"type\":\"activity.sign.in\",\"activityId\":\"1\"}");
        // The user has applied to activity 1, so the sign-in succeeds and records user 1 in its
        // signIns.
        waitFor(screen::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[1]", server.store().find("activities", "id", "1").get("signIns").toString());

        // A second scan of the same activity is refused as already signed in.
        screen = scan("{\"type\":\"activity.sign.in\",\"activityId\":\"1\"}");
        waitFor(screen::isFinishing);
        assertEquals("您已签到", ShadowToast.getTextOfLatestToast());

        // Activity 2 was not applied for, so the sign-in is refused and its signIns stays empty.
        screen = scan("{\"type\":\"activity.sign.in\",\"activityId\":\"2\"}");
        waitFor(screen::isFinishing);
        assertEquals("您还没有报名该活动", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", server.store().find("activities", "id", "2").get("signIns").toString());
    }

    @Test
    public void anAwardSignInEarnsItsRewardOnce() throws Exception {
        // The award sign-in brings the user's reward money to 40.00 and adds reward 4 worth 5.00.
        ScanActivity screen = scan("{\"type\":\"extensionActivity.sign.in\",\"activityId\":\"1\"}");
        waitFor(screen::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("40.00", server.store().user("13800000001").get("rewardMoney").getAsString());
        JsonObject reward = server.store().find("rewards", "id", "4");
        assertEquals("签到奖励 月嫂推广活动签到 5.00", reward.get("title").getAsString() + " "
                + reward.get("content").getAsString() + " " + reward.get("money").getAsString());

        // Scanning the same award again pays nothing: the money stays at 40.00.
        screen = scan("{\"type\":\"extensionActivity.sign.in\",\"activityId\":\"1\"}");
        waitFor(screen::isFinishing);
        assertEquals("您已签到", ShadowToast.getTextOfLatestToast());
        assertEquals("40.00", server.store().user("13800000001").get("rewardMoney").getAsString());
    }

    /** A baby the nanny registered: no mother yet (or the one given), with one record. */
    private JsonObject nannysBaby(int mother) {
        // Copies baby 1 as baby 3, and analysis 1 as analysis 2 for it; a mother of 0 stores a
        // JSON null userId, meaning no mother is linked, and the returned object is the row now in
        // the table.
        JsonObject baby = server.store().find("babies", "id", "1").deepCopy();
        baby.addProperty("id", 3);
        baby.addProperty("name", "小满");
        if (mother == 0) {
            baby.add("userId", JsonNull.INSTANCE);
        } else {
            baby.addProperty("userId", mother);
        }
        server.store().table("babies").add(baby);
        JsonObject record = server.store().find("analyses", "id", "1").deepCopy();
        record.addProperty("id", 2);
        record.addProperty("babyId", 3);
        server.store().table("analyses").add(record);
        return baby;
    }

    @Test
    public void aBabysCodeLinksTheBabyAndShowsItsRecords() throws Exception {
        JsonObject baby = nannysBaby(0);
        ScanActivity screen = scan("{\"type\":\"baby_analysis\",\"content\":\"3\"}");
        Intent records = next(screen);
        // The server links the baby to the scanning user, and since baby is the stored row, userId
        // now reads 1.
        assertEquals(1, baby.get("userId").getAsInt());
        assertEquals("3", records.getStringExtra("babyId"));
        assertTrue(screen.isFinishing());

        // The records screen opened with the very intent the scanner started lists baby 3's
        // record.
        AllRecordActivity all = Robolectric.buildActivity(AllRecordActivity.class, records).setup().get();
        waitFor(() -> Screens.visibleTexts(all.getWindow().getDecorView()).contains("2026-11-20 09:20"));
    }

    @Test
    public void failuresKeepTheScannerOpen() throws Exception {
        // A baby already linked to mother 2 is not relinked: a toast shows, the scanner stays open
        // and userId is still 2.
        nannysBaby(2);
        ScanActivity screen = scan("{\"type\":\"baby_analysis\",\"content\":\"3\"}");
        waitFor(() -> "该宝宝已关联其他妈妈".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(2, server.store().find("babies", "id", "3").get("userId").getAsInt());

        // An unknown nanny's number gives a toast and starts no screen.
        screen = scan("{\"type\":\"add_Nurse\",\"content\":\"13900000099\"}");
        waitFor(() -> "没有找到该月嫂".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // a web link, and a code without a type: no code of the app, nothing done
        for (String other : new String[]{"https://www.example.com/mom", "{\"content\":\"3\"}"}) {
            screen = scan(other);
            // Idling the main looper runs any pending handling of the scan before checking that
            // nothing happened.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }

        // With no picture set, opening the camera fails and the scanner shows its error toast.
        System.clearProperty("camera.picture");
        Robolectric.buildActivity(ScanActivity.class, ScanActivity.newInstance(RuntimeEnvironment.getApplication())).setup();
        assertEquals("打开相机出错", ShadowToast.getTextOfLatestToast());
    }
}
