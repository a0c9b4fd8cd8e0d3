/*
 * Tests the delivery address list in select mode, and its edit form, against an in-process server.
 * setUp opens the list from a plain activity with newInstance(order, "1"), then looks up a seeded
 * row, so each test starts with the list loaded. Edit screens are taken from the list with
 * Rows.next and returned with Rows.back. The form is filled through type and pickCity and then
 * saved. stored() reads the server's address record so each change can be checked against the
 * store.
 */
package com.zenvanix.mom.ui.my;

import static com.zenvanix.mom.Screens.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.beans.DeliveryAddressEntity;
import com.zenvanix.mom.ui.my.address.AddressListActivity;
import com.zenvanix.mom.ui.my.address.EditAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** Delivery addresses: the list in select mode (as an order screen opens it) and the edit form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddressTest {
    private MomServer server;
    /**
     * Set up fresh for each test in setUp, opened in select mode.
     */
    private AddressListActivity list;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        list = Robolectric.buildActivity(AddressListActivity.class,
                AddressListActivity.newInstance(order, "1")).setup().get();
        rows = list.findViewById(R.id.mRecyclerView);
        // Looking up a seeded row by its text makes each test start with the list's data on
        // screen.
        Rows.row(rows, "李静");
    }

    private JsonObject stored(String id) {
        return server.store().find("addresses", "id", id);
    }


    /**
     * Province and city are both picked from the popup's single list, so the same RecyclerView is
     * searched twice. Confirm writes the pair into the form's address field.
     */
    private static void pickCity(Activity screen, String province, String city) throws Exception {
        screen.findViewById(R.id.addressTextView).performClick();
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        RecyclerView cities = content.findViewById(R.id.recycler);
        Rows.row(cities, province).performClick();
        Rows.row(cities, city).performClick();
        content.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void addsAnAddressWithTheCityPickerAndPicksItForTheOrder() throws Exception {
        list.findViewById(R.id.newAddressButton).performClick();
        EditAddressActivity edit = Rows.next(list, EditAddressActivity.class);
        // A new form starts with an empty region.
        assertEquals("", ((TextView) edit.findViewById(R.id.addressTextView)).getText().toString());

        type(edit, R.id.nameEditText, "赵敏");
        type(edit, R.id.phoneEditText, "13700001111");
        pickCity(edit, "四川省", "成都市");
        type(edit, R.id.fullAddressEditText, "武侯区天府大道100号");
        edit.findViewById(R.id.saveButton).performClick();
        Screens.waitFor(edit::isFinishing);
        Rows.back(list, edit);

        // The added address gets id 3, after the two seeded ones. Its fullAddress joins the
        // province, the city and the typed street.
        JsonObject added = stored("3");
        assertEquals("四川省成都市武侯区天府大道100号", added.get("fullAddress").getAsString());
        Rows.row(rows, "四川省成都市武侯区天府大道100号").performClick();
        // In select mode a row tap finishes the list with RESULT_OK and the address as a
        // Serializable "address" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        DeliveryAddressEntity picked = (DeliveryAddressEntity) shadowOf(list).getResultIntent()
                .getSerializableExtra("address");
        assertEquals("赵敏", picked.getConsignee());
        assertEquals("3", picked.getId());
    }

    @Test
    public void editsSetsTheDefaultAndDeletes() throws Exception {
        Rows.row(rows, "王芳").findViewById(R.id.editButton).performClick();
        EditAddressActivity edit = Rows.next(list, EditAddressActivity.class);
        assertEquals("浙江省杭州市", ((TextView) edit.findViewById(R.id.addressTextView)).getText().toString());
        type(edit, R.id.nameEditText, "王芳芳");
        edit.findViewById(R.id.saveButton).performClick();
        Screens.waitFor(edit::isFinishing);
        Rows.back(list, edit);
        assertEquals("王芳芳", stored("2").get("consignee").getAsString());

        final View second = Rows.row(rows, "王芳芳");
        // Only the first seeded address starts as the default.
        assertFalse(second.findViewById(R.id.defaultCheckContainer).isSelected());
        second.findViewById(R.id.defaultCheckContainer).performClick();
        Screens.waitFor(() -> Rows.row(rows, "王芳芳").findViewById(R.id.defaultCheckContainer).isSelected());
        // Making the second address the default clears the flag on the first one in the store.
        assertEquals("1", stored("2").get("isDefault").getAsString());
        assertEquals("0", stored("1").get("isDefault").getAsString());

        // Keeps this row's view from before the delete so it can be tapped after the list reloads.
        View kept = Rows.row(rows, "王芳芳");
        Rows.row(rows, "李静").findViewById(R.id.deleteButton).performClick();
        // once the reloaded list has come, and before it is laid out, a tap on a row does nothing
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (rows.getAdapter().getItemCount() != 1 && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
        }
        // Tapping the kept row's edit button at this point must not start the editor, as the null
        // next activity shows.
        kept.findViewById(R.id.editButton).performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivityForResult());
        // After layout, one row remains and address 1 is gone from the store.
        Screens.waitFor(() -> rows.getChildCount() == 1);
        assertEquals(null, stored("1"));
    }

    @Test
    public void aRefusedSaveKeepsTheFormOpenWithTheServersMessage() throws Exception {
        list.findViewById(R.id.newAddressButton).performClick();
        EditAddressActivity edit = Rows.next(list, EditAddressActivity.class);
        type(edit, R.id.nameEditText, "赵敏");
        // A seven-digit phone number passes the form, and the server rejects it with the message
        // shown in the toast.
        type(edit, R.id.phoneEditText, "1370000");
        pickCity(edit, "四川省", "成都市");
        type(edit, R.id.fullAddressEditText, "武侯区天府大道100号");
        edit.findViewById(R.id.saveButton).performClick();

        Screens.waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // The form stays open and the store still holds only the two seeded addresses.
        assertEquals(2, server.store().table("addresses").size());
    }

    @Test
    public void theBackArrowInSelectModeReturnsTheChosenAddress() {
        // In select mode the back arrow also returns a result: address 1, whose id the list was
        // opened with and which is the seeded default.
        list.findViewById(R.id.i_btn_back).performClick();

        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("李静", ((DeliveryAddressEntity) result.getSerializableExtra("address")).getConsignee());
    }
}
