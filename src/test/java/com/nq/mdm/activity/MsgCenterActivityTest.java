package com.nq.mdm.activity;

import static com.nq.mdm.activity.UserSteps.finishOrders;
import static com.nq.mdm.activity.UserSteps.register;
import static com.nq.mdm.activity.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.service.MDMService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The message center, tab 1: the list and its pages, opening a message, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {
    private MdmServer server;
    private DeviceHost host;
    private MdmServer.Device device;

    @Before
    public void start() throws Exception {
        server = new MdmServer();
        server.latestBuild = 1;
        host = DeviceHost.start();
    }

    @After
    public void stop() throws Exception {
        finishOrders(host);
        host.app.stopService(new Intent(host.app, MDMService.class));
        host.idle();
        server.stop();
    }

    /** Registers, gives the device more messages than its welcome ones, and taps the messages tab. */
    private MsgCenterActivity openTab(int more) throws Exception {
        MainTabActivity tabs = register(host, server);
        device = server.last(3001).device;
        for (int i = 1; i <= more; i++) {
            server.message(device, "1", "Notice " + i);
        }
        ((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        host.idle();
        MsgCenterActivity screen = (MsgCenterActivity) tabs.getLocalActivityManager().getCurrentActivity();
        waitForList(screen);
        return screen;
    }

    private void waitForList(final MsgCenterActivity screen) throws Exception {
        waitUntil(host, () -> !footer(screen).equals(host.app.getString(R.string.msg_center_loading)));
    }

    private static String footer(MsgCenterActivity screen) {
        return screen.footerText.getText().toString();
    }

    /** The rows as the list's adapter draws them: "from|body|unread mark visibility". */
    private static List<String> rows(MsgCenterActivity screen) {
        ListView list = screen.listView;
        List<String> rows = new ArrayList<String>();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.textView_from) + "|" + text(row, R.id.textView_body) + "|"
                    + row.findViewById(R.id.imageView_read).getVisibility());
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String[] stored(String body) {
        for (String[] m : device.messages) {
            if (m[3].equals(body)) {
                return m;
            }
        }
        return null;
    }

    private void tapRow(MsgCenterActivity screen, int row) {
        screen.listView.performItemClick(screen.listView.getChildAt(row), row, row);
        host.idle();
    }

    @Test
    public void listsNewestFirstAndLoadsTheNextPageUntilAllAreShown() throws Exception {
        MsgCenterActivity screen = openTab(22);
        MdmServer.Request first = server.last(4010);
        assertEquals("-1", first.text("MinId"));
        assertEquals("20", first.text("RowNum"));
        List<String> page = rows(screen);
        assertEquals(20, page.size());
        assertEquals("MCM|Notice 22|" + View.VISIBLE, page.get(0));
        assertEquals(host.app.getString(R.string.msg_center_load_more), footer(screen));

        // the footer asks for the messages below the smallest id shown
        screen.footerLayout.performClick();
        waitForList(screen);
        assertEquals("6", server.last(4010).text("MinId"));
        List<String> all = rows(screen);
        assertEquals(25, all.size());
        assertEquals(page, all.subList(0, 20));
        assertEquals("MCM|Notice 1|" + View.VISIBLE, all.get(21));
        assertEquals("PLATFORM|The weekly device check found nothing to fix.|" + View.VISIBLE, all.get(22));
        assertEquals("MDM|Office Mail 1.2 is available in the app store.|" + View.VISIBLE, all.get(23));
        assertEquals(host.app.getString(R.string.msg_center_load_finish), footer(screen));
        assertFalse(screen.footerLayout.isClickable());
    }

    @Test
    public void openingAnUnreadMessageShowsItAndMarksItReadOnce() throws Exception {
        MsgCenterActivity screen = openTab(0);
        tapRow(screen, 1);
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, screen.backLayout.getVisibility());
        assertEquals("PLATFORM", screen.fromView.getText().toString());
        assertEquals("The weekly device check found nothing to fix.", screen.bodyView.getText().toString());

        final String[] message = stored("The weekly device check found nothing to fix.");
        waitUntil(host, () -> "1".equals(message[4]));
        assertEquals(message[5], server.last(4011).text("Uuid"));
        assertEquals("PLATFORM|The weekly device check found nothing to fix.|" + View.INVISIBLE, rows(screen).get(0));

        // back returns to the list; the message, read now, is not reported again
        host.back();
        assertEquals(0, screen.viewPager.getCurrentItem());
        MdmServer.Request report = server.last(4011);
        tapRow(screen, 1);
        host.waitFor(300);
        assertSame(report, server.last(4011));
    }

    @Test
    public void deletingAsksFirstAndTheServerDropsTheMessage() throws Exception {
        MsgCenterActivity screen = openTab(0);
        String body = "Office Mail 1.2 is available in the app store.";
        screen.listView.getChildAt(2).findViewById(R.id.layout_del).performClick();
        host.idle();
        assertEquals(3, rows(screen).size());
        assertNull(server.last(4011));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(2, rows(screen).size());
        final String[] message = stored(body);
        waitUntil(host, () -> "10".equals(message[4]));
        assertEquals(message[5], server.last(4011).text("Uuid"));

        // pulling the list down reloads it from the server, without the deleted message
        MdmServer.Request load = server.last(4010);
        long now = SystemClock.uptimeMillis();
        screen.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 640; y += 30) {
            screen.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        screen.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 640, 0));
        waitUntil(host, () -> server.last(4010) != load);
        waitForList(screen);
        assertEquals("-1", server.last(4010).text("MinId"));
        List<String> rows = rows(screen);
        assertEquals(2, rows.size());
        assertFalse(rows.toString().contains(body));
    }

    @Test
    public void aFailedLoadSaysSoAndTheEmptyListAsksAgain() throws Exception {
        server.on(4010, (r, out) -> 61);
        final MsgCenterActivity screen = openTab(0);
        String retry = host.app.getString(R.string.msg_center_load_error_click_retry);
        assertEquals(retry, footer(screen));
        assertEquals(retry, screen.emptyText.getText().toString());
        assertEquals(View.VISIBLE, screen.emptyRefreshLayout.getVisibility());

        final MdmServer.Request first = server.last(4010);
        screen.emptyRefreshLayout.performClick();
        waitUntil(host, () -> server.last(4010) != first);
    }
}
