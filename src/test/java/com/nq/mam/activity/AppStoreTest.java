package com.nq.mam.activity;

import static com.nq.mdm.activity.UserSteps.finishOrders;
import static com.nq.mdm.activity.UserSteps.register;
import static com.nq.mdm.activity.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nq.mam.appinstall.NotifyUtil;
import com.nq.mam.view.PullDownRefreshListView;
import com.nq.mdm.R;
import com.nq.mdm.activity.MainTabActivity;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.service.MDMService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app store, tab 2 of the main screen: its four pages, categories, search and app details. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    private MdmServer server;
    private DeviceHost host;
    private MainTabActivity tabs;

    @Before
    public void registerTheDevice() throws Exception {
        server = new MdmServer();
        server.latestBuild = 1;
        host = DeviceHost.start();
        tabs = register(host, server);
    }

    @After
    public void stop() throws Exception {
        finishOrders(host);
        host.app.stopService(new Intent(host.app, MDMService.class));
        host.idle();
        server.stop();
    }

    /** Taps the app store tab and waits until its private and public pages are loaded. */
    static MAMMainActivity openStore(final DeviceHost host, MainTabActivity tabs) throws Exception {
        ((TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(2);
        host.idle();
        final MAMMainActivity store = (MAMMainActivity) tabs.getLocalActivityManager().getCurrentActivity();
        waitUntil(host, () -> count(store.privateListPage.listView) > 0 && count(store.publicListPage.listView) > 0);
        return store;
    }

    /** How many apps a list holds, on screen or not. */
    static int count(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The text a page shows when its list is empty. */
    static String emptyText(ListView list) {
        View page = (View) list.getParent();
        return page.findViewById(R.id.layout_empty).isShown()
                ? ((TextView) page.findViewById(R.id.textView_empty)).getText().toString() : null;
    }

    /** The rows on screen as "title: button". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textView_name);
            if (name != null) {
                rows.add(name.getText() + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.button_install)).getText());
            }
        }
        return rows;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPageListsTheCatalogWithStatusesCheckedAgainstTheInstalledApps() throws Exception {
        host.installPackage("com.example.mail", 3);
        host.installPackage("com.example.notes", 4);
        MAMMainActivity store = openStore(host, tabs);
        assertEquals(Arrays.asList("Office Mail: Open", "Field Notes: Update", "Expenses: Install"),
                rows(store.privateListPage.listView));
        assertEquals(Arrays.asList("Puzzle: Install"), rows(store.publicListPage.listView));
        // the corrected statuses are sent back to the server
        MdmServer.Device device = server.last(3001).device;
        waitUntil(host, () -> Integer.valueOf(1).equals(device.appStatus.get(101)) && Integer.valueOf(2).equals(device.appStatus.get(102)));

        store.findViewById(R.id.radioButton_update).performClick();
        waitUntil(host, () -> count(store.updateListPage.listView) == 1);
        assertEquals(Arrays.asList("Field Notes: Update"), rows(store.updateListPage.listView));
        assertEquals("2", server.last(1004).text("Filter"));
        assertEquals(host.app.getString(R.string.app_can_update) + "(1)", text(store, R.id.textView_update_app));
        assertTrue(store.findViewById(R.id.button_update_all).isShown());

        store.findViewById(R.id.radioButton_my_app).performClick();
        waitUntil(host, () -> count(store.installedListPage.listView) == 1 && count(store.toInstallListPage.listView) == 1);
        assertEquals(Arrays.asList("Office Mail: Open"), rows(store.installedListPage.listView));
        assertEquals(Arrays.asList("Expenses: Install"), rows(store.toInstallListPage.listView));
        assertTrue(store.findViewById(R.id.layout_installed_ctrl).isShown());
        assertTrue(store.findViewById(R.id.button_install_all).isShown());
    }

    @Test
    public void aLongListLoadsItsNextPageWhenScrolledToTheEnd() throws Exception {
        for (int id = 300; id < 325; id++) {
            server.addApp(id + "|2|3|Game " + id + "|com.example.game" + id + "|1|1.0|Games Inc|0|CC3366|2024-02-10|A game");
        }
        MAMMainActivity store = openStore(host, tabs);
        PullDownRefreshListView list = (PullDownRefreshListView) store.publicListPage.listView;
        assertEquals(20, count(list));
        assertEquals("20", server.last(1001).text("RowNum"));
        // the user scrolls to the last row and lets go
        list.onScroll(list, list.getCount() - 5, 5, list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(host, () -> count(list) == 26);
        assertEquals("20", server.last(1001).text("StartIdx"));
    }

    @Test
    public void choosingACategoryReloadsTheListWithItsApps() throws Exception {
        MAMMainActivity store = openStore(host, tabs);
        ViewGroup privatePage = (ViewGroup) store.privateListPage.listView.getParent();
        AutoCompleteTextView categories = privatePage.findViewById(R.id.acTextView);
        privatePage.findViewById(R.id.categoryBtn).performClick();
        host.idle();
        assertEquals(3, categories.getAdapter().getCount());
        categories.setListSelection(2);
        categories.performCompletion();
        waitUntil(host, () -> count(store.privateListPage.listView) == 1);
        assertEquals("Field work", ((TextView) privatePage.findViewById(R.id.categoryBtn)).getText().toString());
        assertEquals("2", server.last(1001).text("CateId"));
        assertEquals(Arrays.asList("Field Notes: Install"), rows(store.privateListPage.listView));
    }

    @Test
    public void searchFindsAppsByWordAndASuggestionOpensTheApp() throws Exception {
        MAMMainActivity store = openStore(host, tabs);
        // the search the store names as its default, as the system search box reads it
        SearchableInfo info = host.searchable(store);

        host.start(new Intent(Intent.ACTION_SEARCH).setComponent(info.getSearchActivity()).putExtra(SearchManager.QUERY, "note"));
        final AppSearchResultActivity results = (AppSearchResultActivity) host.top();
        waitUntil(host, () -> count(results.listPage.listView) > 0);
        assertEquals(Arrays.asList("Field Notes: Install"), rows(results.listPage.listView));
        assertEquals("0", server.last(1001).text("Class"));
        results.searchInput.setText("MAIL");
        results.findViewById(R.id.imageButton_search).performClick();
        waitUntil(host, () -> rows(results.listPage.listView).contains("Office Mail: Install"));
        assertEquals(Arrays.asList("Office Mail: Install"), rows(results.listPage.listView));

        // the user types "ex" in the system search box and picks the first suggestion
        Cursor suggestions = ((SearchManager) host.app.getSystemService(Context.SEARCH_SERVICE)).getSuggestions(info, "ex");
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Expenses", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String data = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        host.start(new Intent(info.getSuggestIntentAction(), Uri.parse(data)).setComponent(info.getSearchActivity()));
        final AppDetailActivity detail = (AppDetailActivity) host.top();
        waitUntil(host, () -> detail.findViewById(R.id.button_cmd).isShown());
        assertEquals("Expenses", text(detail, R.id.textView_name));
    }

    @Test
    public void theDetailScreenShowsTheAppWithTheButtonOfItsStatus() throws Exception {
        host.installPackage("com.example.mail", 3);
        MAMMainActivity store = openStore(host, tabs);
        ListView list = store.privateListPage.listView;
        list.performItemClick(list.getChildAt(1), 1, 0);
        host.idle();
        final AppDetailActivity detail = (AppDetailActivity) host.top();
        waitUntil(host, () -> detail.findViewById(R.id.button_cmd).isShown());
        assertEquals("101", server.last(1002).text("AppId"));
        assertEquals("Office Mail", text(detail, R.id.textView_name));
        assertEquals("Example Corp", text(detail, R.id.textView_company));
        assertEquals("1.2", text(detail, R.id.textView_version));
        assertEquals(host.app.getString(R.string.app_btn_open), text(detail, R.id.button_cmd));
        // the description opens and closes
        TextView description = detail.findViewById(R.id.textView_desc);
        assertEquals(5, description.getMaxLines());
        detail.findViewById(R.id.button_expand).performClick();
        assertEquals(100, description.getMaxLines());
        assertEquals(host.app.getString(R.string.app_btn_desc_close), text(detail, R.id.button_expand));
        detail.findViewById(R.id.button_expand).performClick();
        assertEquals(5, description.getMaxLines());
        host.back();

        list.performItemClick(list.getChildAt(3), 3, 0);
        host.idle();
        final AppDetailActivity other = (AppDetailActivity) host.top();
        waitUntil(host, () -> other.findViewById(R.id.button_cmd).isShown());
        assertEquals("Expenses", text(other, R.id.textView_name));
        assertEquals(host.app.getString(R.string.app_btn_install), text(other, R.id.button_cmd));
    }

    @Test
    public void aNotificationOpensTheDetailWithTheStatusTheServerGives() throws Exception {
        server.last(3001).device.installed.put(102, 2);
        NotifyUtil.showUpdateNotification(host.app, "102", "Field Notes 2.0", "1");
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(20102);
        notification.contentIntent.send();
        host.idle();
        final AppDetailActivity detail = (AppDetailActivity) host.top();
        waitUntil(host, () -> detail.findViewById(R.id.button_cmd).isShown());
        assertEquals("102", server.last(1002).text("AppId"));
        assertEquals("Field Notes", text(detail, R.id.textView_name));
        assertEquals(host.app.getString(R.string.app_btn_update), text(detail, R.id.button_cmd));
    }

    @Test
    public void withoutANetworkTheStoreOffersARetryThatLoadsOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ((TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(2);
        host.idle();
        MAMMainActivity store = (MAMMainActivity) tabs.getLocalActivityManager().getCurrentActivity();
        assertEquals(host.app.getString(R.string.app_network_error), text(store, R.id.textView_empty));
        assertTrue(store.findViewById(R.id.btn_retry).isShown());
        assertEquals(null, store.privateListPage);

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        store.findViewById(R.id.btn_retry).performClick();
        waitUntil(host, () -> count(store.privateListPage.listView) == 3);
        assertTrue(store.findViewById(R.id.vPager).isShown());
    }

    @Test
    public void aFailedLoadOffersARetryAndAnEmptyListSaysSo() throws Exception {
        MAMMainActivity store = openStore(host, tabs);
        final boolean[] failing = {true};
        server.on(1004, (r, out) -> {
            out.append("<AppList TotalCount=\"0\"></AppList>");
            return failing[0] ? 99 : 1;
        });
        store.findViewById(R.id.radioButton_update).performClick();
        final ListView updates = store.updateListPage.listView;
        String loadError = host.app.getString(R.string.app_list_footer_load_error);
        waitUntil(host, () -> loadError.equals(emptyText(updates)));

        failing[0] = false;
        ((View) updates.getParent()).findViewById(R.id.layout_empty).performClick();
        String none = host.app.getString(R.string.app_update_empty);
        waitUntil(host, () -> none.equals(emptyText(updates)));
        assertTrue(!store.findViewById(R.id.layout_update_ctrl).isShown());
    }

    @Test
    public void aStoreTheAdministratorDisabledSaysSo() throws Exception {
        // a policy disables the store: the tabs close and the store shows why when opened again
        host.app.sendBroadcast(new Intent("com.nq.mdm.broadcast.disablemam"));
        host.idle();
        host.launch();
        waitUntil(host, () -> host.top() instanceof MainTabActivity);
        tabs = (MainTabActivity) host.top();
        ((TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(2);
        host.idle();
        MAMMainActivity store = (MAMMainActivity) tabs.getLocalActivityManager().getCurrentActivity();
        assertEquals(host.app.getString(R.string.txt_mam_disabled), text(store, R.id.textView_empty));
        assertTrue(!store.findViewById(R.id.btn_retry).isShown());
        assertEquals(0, server.requests.stream().filter(r -> r.cmd == 1001).count());
    }
}
