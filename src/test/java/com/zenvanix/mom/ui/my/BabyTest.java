/*
 * Drives the baby list screen and the add and edit form it opens, under Robolectric, against a
 * MomServer started for each test whose store the tests read back. setUp signs in one account,
 * grants camera and storage permissions, opens the manager and looks up the seeded row 豆豆, so
 * every test begins from that baby. The add and edit tests fill the form, save, then check the
 * stored record and that the list shows the new name after returning. The failure test checks that
 * a photo whose upload failed blocks saving. Photos enter through pickPhoto, which answers the
 * form's content picker with a temporary file.
 */
package com.zenvanix.mom.ui.my;

import static com.zenvanix.mom.Screens.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.beans.PersonEntity;
import com.zenvanix.mom.ui.my.baby.BabyManagerActivity;
import com.zenvanix.mom.ui.my.baby.JaundiceAddBabyActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.QiniuHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** Babies: the list (as the My page opens it) and the add and edit form it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BabyTest {
    /**
     * Gives each test a fresh directory for the picked photo, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set anew in setUp before every test; rows is the manager's recycler that later steps search
     * by visible text.
     */
    private MomServer server;
    private BabyManagerActivity manager;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        server = MomServer.start();
        // The server must be started first because signIn takes it.
        Screens.signIn(server, "13800000001");
        // Granted on the application before any screen opens, so the photo steps run with camera
        // and storage access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        manager = Robolectric.buildActivity(BabyManagerActivity.class,
                BabyManagerActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();
        rows = manager.findViewById(R.id.recycler);
        // Looking the seeded baby up here makes its presence a precondition of every test.
        Rows.row(rows, "豆豆");
    }


    /** Picks a photo in the system's picker, as the user would: a file the picker hands back. */
    private byte[] pickPhoto(JaundiceAddBabyActivity add) throws Exception {
        // The click must start a GET_CONTENT activity for result; the shadow only records it, so
        // nothing is launched and the test supplies the answer itself.
        add.findViewById(R.id.btn_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // newFile throws if baby.jpg already exists, so pickPhoto can run only once per test.
        File photo = folder.newFile("baby.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        // Hands the form RESULT_OK with a file Uri, as the picker would; the bytes are returned so
        // the caller can compare them with what the server stored.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return bytes;
    }

    @Test
    public void addsABabyWithPhotoAndPickersAndTheListShowsIt() throws Exception {
        manager.findViewById(R.id.btn_option).performClick();
        final JaundiceAddBabyActivity add = Rows.next(manager, JaundiceAddBabyActivity.class);
        assertEquals("添加宝宝", text(add, R.id.tv_title));
        // The upload token is fetched and awaited before the photo is picked, so the upload has
        // one; aPhotoThatFailsToUploadIsNotSaved skips this step and sees the upload fail.
        QiniuHelper.getInstance().getUpToken(add);
        Screens.waitFor(() -> AccountHelper.getUpToken() != null);

        byte[] photo = pickPhoto(add);
        // The photo button's caption turns to 重新上传 only once the upload finishes, so the form
        // fields are filled after that.
        Screens.waitFor(() -> "重新上传".equals(text(add, R.id.btn_pic)));
        ((EditText) add.findViewById(R.id.et_name)).setText("小米粒");
        add.findViewById(R.id.et_sex).performClick();
        // Index 1 of the sex picker shows as 女 on the form and is stored as babySex "2".
        Rows.pick(1);
        add.findViewById(R.id.et_age).performClick();
        // The two columns picked as 8 and 3 show as 38周3天.
        Rows.pick(8, 3);
        add.findViewById(R.id.et_birthday).performClick();
        // No column is turned, so the birthday is whatever the picker starts on; the later check
        // compares the store with the field's text rather than a fixed day.
        Rows.pick();
        add.findViewById(R.id.et_weight).performClick();
        // Index 3 of the weight picker is stored as birthWeight "3.5".
        Rows.pick(3);
        assertEquals("女", text(add, R.id.et_sex));
        assertEquals("38周3天", text(add, R.id.et_age));
        add.findViewById(R.id.btn_save).performClick();
        Screens.waitFor(add::isFinishing);

        JsonObject baby = server.store().find("babies", "name", "小米粒");
        assertEquals("2", baby.get("babySex").getAsString());
        assertEquals("3.5", baby.get("birthWeight").getAsString());
        assertEquals(text(add, R.id.et_birthday), baby.get("babyBirthday").getAsString());
        // headUrl is QINIU_HOST followed by the key; cutting the host prefix leaves the key under
        // which the store keeps the uploaded bytes.
        String key = baby.get("headUrl").getAsString().substring(QiniuHelper.QINIU_HOST.length());
        assertArrayEquals(photo, server.store().file(key));
        // After returning to the manager, the list must contain a row for the new baby.
        Rows.back(manager, add);
        Rows.row(rows, "小米粒");
    }

    @Test
    public void editsABabyFromTheList() throws Exception {
        // Clicking the seeded row opens the same form, titled 编辑宝宝 instead of 添加宝宝.
        Rows.row(rows, "豆豆").performClick();
        final JaundiceAddBabyActivity edit = Rows.next(manager, JaundiceAddBabyActivity.class);
        assertEquals("编辑宝宝", text(edit, R.id.tv_title));
        // The age field reads 39周2天 only after the existing baby is loaded, so the rename is
        // applied to the loaded values.
        Screens.waitFor(() -> "39周2天".equals(text(edit, R.id.et_age)));
        ((EditText) edit.findViewById(R.id.et_name)).setText("豆豆宝");
        edit.findViewById(R.id.btn_save).performClick();
        Screens.waitFor(edit::isFinishing);

        JsonObject baby = server.store().find("babies", "id", "1");
        assertEquals("豆豆宝", baby.get("name").getAsString());
        // Weight stays 3.5 and the table still holds one row, so saving an edit updates baby id 1
        // rather than adding a record.
        assertEquals("3.5", baby.get("birthWeight").getAsString());
        assertEquals(1, server.store().table("babies").size());
        Rows.back(manager, edit);
        Rows.row(rows, "豆豆宝");
    }

    @Test
    public void aBabyOpenedWithItsMotherIsSavedLinkedToHer() throws Exception {
        // The mother carries only the id "1"; that id is what the save must link.
        PersonEntity mother = new Gson().fromJson("{\"id\": \"1\"}", PersonEntity.class);
        // Starts the form directly with baby id "1" and the mother, without going through the
        // list.
        final JaundiceAddBabyActivity edit = Screens.start(JaundiceAddBabyActivity.class,
                JaundiceAddBabyActivity.newInstance(RuntimeEnvironment.getApplication(), "1", mother));
        Screens.waitFor(() -> "39周2天".equals(text(edit, R.id.et_age)));
        edit.findViewById(R.id.btn_save).performClick();
        Screens.waitFor(edit::isFinishing);

        // Saving the unchanged baby stores the mother's id as motherId.
        assertEquals("1", server.store().find("babies", "id", "1").get("motherId").getAsString());
    }

    @Test
    public void aPhotoThatFailsToUploadIsNotSaved() throws Exception {
        // No upload token is fetched in this test, unlike the add test.
        manager.findViewById(R.id.btn_option).performClick();
        final JaundiceAddBabyActivity add = Rows.next(manager, JaundiceAddBabyActivity.class);

        pickPhoto(add);
        // The upload fails with the toast 图片上传失败, so the form has no image to save.
        Screens.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.btn_save).performClick();

        // Saving is refused with 请选择宝宝图片 and the form stays open.
        assertEquals("请选择宝宝图片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
