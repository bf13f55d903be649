/*
 * Exercises the consultation form on the first tab end to end against the test server. It covers
 * the bottom select dialogs, the linked region wheels, the field checks in order, and the JSON the
 * form finally submits. The static submit helper is shared with LocationTest.
 */
package com.example.zsgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.zsgs.http.CallUrls;
import com.example.zsgs.pickview.lib.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ConsultFormTest extends AppTestBase {

    /** Opens the select dialog behind the row and taps the name at the position. */
    private static void pick(Activity main, int row, int position) {
        click(main, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // SelectDialog sets a bare ListView as its content, so the list is the first child of the
        // android.R.id.content frame.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(position);
        // SelectDialog closes itself after forwarding the tap.
        assertFalse(dialog.isShowing());
    }

    private static PopupWindow openWheels(Activity main) {
        click(main, R.id.rl_szd);
        // Robolectric records popups per application, so the latest one is the wheel picker just
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns the wheel one row down, as a finger would. */
    private static void turn(PopupWindow window, int wheel) {
        WheelView view = window.getContentView().findViewById(wheel);
        // NumberPicker shows three rows, so a third of its height is one row; scrolling by minus
        // one row moves the selection from index 0 to 1, as the wheel test below shows.
        view.scrollBy(0, -view.getHeight() / 3);
        // Idling runs the value change and the popup's refill before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] wheel(PopupWindow window, int wheel) {
        return ((WheelView) window.getContentView().findViewById(wheel)).getDisplayedValues();
    }

    /** Fills the form and submits it; the reply shows the confirmation dialog. */
    static void submit(AppTestBase test, Activity main) throws Exception {
        type(main, R.id.et_name, "张三");
        type(main, R.id.et_phone, "13900000000");
        type(main, R.id.et_hy_name, "餐饮");
        click(main, R.id.tv_btn);
        // The reply arrives on an OkHttp thread, so this waits for a dialog that holds a confirm
        // view rather than idling once.
        test.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
    }

    @Test
    public void submitsTheForm() throws Exception {
        MainActivity main = start();
        pick(main, R.id.rl_yw, 1);
        assertEquals("注册", text(main, R.id.tv_yw));
        pick(main, R.id.rl_lx, 0);
        assertEquals("公司", text(main, R.id.tv_lx));
        PopupWindow wheels = openWheels(main);
        // Each wheel moves from item 0 to item 1. Province 1 is 浙江省, its city 1 is 宁波市, and that
        // city's district 1 is 江北区, which gives 浙江省宁波市江北区.
        turn(wheels, R.id.options1);
        turn(wheels, R.id.options2);
        turn(wheels, R.id.options3);
        wheels.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertFalse(wheels.isShowing());
        assertEquals("浙江省宁波市江北区", text(main, R.id.tv_szd));
        click(main, R.id.rb_select);
        assertEquals("有公司地址", text(main, R.id.rb_select));

        submit(this, main);
        JsonObject sent = server.submissions.get(0);
        assertEquals("张三", sent.get("name").getAsString());
        assertEquals("13900000000", sent.get("mobile").getAsString());
        // bagName is fixed at 工商注册, while remark joins region, business, industry, type and
        // address choice with semicolons, in that order.
        assertEquals("工商注册", sent.get("bagName").getAsString());
        assertEquals("浙江省宁波市江北区;注册;餐饮;公司;有公司地址", sent.get("remark").getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wheelsFollowTheirProvinceAndCity() {
        PopupWindow wheels = openWheels(start());
        // Before any turn, wheel 2 holds only 北京市, the cities under the first province.
        assertArrayEquals(new String[]{"北京市"}, wheel(wheels, R.id.options2));
        turn(wheels, R.id.options1);
        assertArrayEquals(new String[]{"杭州市", "宁波市"}, wheel(wheels, R.id.options2));
        assertArrayEquals(new String[]{"上城区", "西湖区", "滨江区"}, wheel(wheels, R.id.options3));
        turn(wheels, R.id.options2);
        assertArrayEquals(new String[]{"海曙区", "江北区", "鄞州区"}, wheel(wheels, R.id.options3));
        // A second turn of wheel 1 rebuilds wheel 2 for the third province and resets it to index
        // 0, although it stood at 1.
        turn(wheels, R.id.options1);
        assertArrayEquals(new String[]{"广州市", "深圳市", "东莞市"}, wheel(wheels, R.id.options2));
        assertEquals(0, ((WheelView) wheels.getContentView().findViewById(R.id.options2)).getCurrentItem());
    }

    @Test
    public void checksFieldsInOrderAndShowsNothingOnRefusal() throws Exception {
        MainActivity main = start();
        String[][] steps = {{"", "", "", "姓名不能为空!"}, {"张三", "", "", "电话不能为空!"},
                {"张三", "1390000000", "", "电话格式不正确!"}, {"张三", "13900000000", "", "行业不能为空!"}};
        for (String[] step : steps) {
            type(main, R.id.et_name, step[0]);
            type(main, R.id.et_phone, step[1]);
            type(main, R.id.et_hy_name, step[2]);
            click(main, R.id.tv_btn);
            assertEquals(step[3], toast());
        }
        // No step that failed a check reached the server.
        assertTrue(server.submissions.isEmpty());

        // Repoints the submit at Consult.closed on the same server; the fields are now valid, and
        // the test expects no dialog for that reply.
        CallUrls.SUBMIT_URL = server.baseUrl() + "Consult.closed";
        type(main, R.id.et_hy_name, "餐饮");
        click(main, R.id.tv_btn);
        // Nothing observable marks the reply's arrival, so a fixed sleep lets the OkHttp thread
        // finish before the looper is idled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
