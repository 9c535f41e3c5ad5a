package com.nq.mdm.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (not a test): {@code mvn -q test -Dtest=Launch}. Starts the MDM server stand-in (and
 * prosody, the XMPP push server, when it is installed), launches the app through
 * {@link DeviceHost} and prints each screen it reaches: the activity, every visible text with its
 * view id, and a PNG under target/screens/; also each toast, each notification (id, title, text),
 * each request the server gets and each call a plug-in stand-in gets. {@code -Dsteps="..."} acts on
 * the screens, steps separated by ';': {@code type:<view id>=<text>}, {@code click:<view id>}
 * (dialog buttons are button1/button2/button3), {@code click:<list or group id>=<row>} (a list
 * row, a row of an AutoCompleteTextView's drop-down, or a child such as a tab: tabs=3),
 * {@code back}, {@code wait:<seconds>}, {@code push:<json>} (the server pushes that command to the
 * registered device; ' stands for "), {@code notification:<id>} (taps it), {@code search:<text>}
 * (submits the system's search box of the screen shown). In typed text, {port} is the stand-in
 * server's port.
 * {@code -Dplugins=admin,knox,touchdown} installs plug-in stand-ins before the app starts: the
 * admin plug-in, the plug-in of a Samsung device (admin plus SAFE and Knox, licences refused), the
 * TouchDown mail client. {@code -Dinstalled=<package>:<versionCode>,...} installs those apps.
 * {@code -Dpush=hpns} makes the server choose HPNS as the push channel (else XMPP).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
    private DeviceHost host;
    private MdmServer mdm;
    private final Map<String, List<String>> plugins = new LinkedHashMap<String, List<String>>();
    private final Map<String, Integer> seen = new HashMap<String, Integer>();
    private final Map<Integer, Notification> notifications = new HashMap<Integer, Notification>();
    private String lastScreen = "";
    private Bitmap frame;
    private String lastToast;
    private int shots;

    @Test
    public void start() throws Exception {
        String server = startServer();
        System.out.println("MDM server stand-in: http://" + server);
        try {
            XmppPushServer.startProsody();
            System.out.println("XMPP push server: prosody on 127.0.0.1:5222");
        } catch (Exception e) {
            System.out.println("XMPP push server: not available (" + e.getMessage() + ")");
        }
        String port = server.substring(server.indexOf(':') + 1);
        host = DeviceHost.start();
        for (String plugin : System.getProperty("plugins", "").split(",")) {
            if (plugin.equals("knox")) {
                plugins.put("knox plug-in", KnoxPluginStandIn.install(host.app).calls);
            } else if (plugin.equals("admin")) {
                plugins.put("admin plug-in", AdminPluginStandIn.install(host.app).calls);
            } else if (plugin.equals("touchdown")) {
                plugins.put("touchdown", TouchDownAgentStandIn.install(host).calls);
            }
        }
        for (String app : System.getProperty("installed", "").split(",")) {
            if (!app.isEmpty()) {
                host.installPackage(app.substring(0, app.indexOf(':')), Integer.parseInt(app.substring(app.indexOf(':') + 1)));
            }
        }
        host.launch();
        settle(2000);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length()).replaceFirst("^:", "").replace("{port}", port);
            String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            String value = arg.substring(id.length()).replaceFirst("^=", "");
            if (verb.equals("type")) {
                ((EditText) find(id)).setText(value);
            } else if (verb.equals("click") && find(id) instanceof AutoCompleteTextView) {
                AutoCompleteTextView field = (AutoCompleteTextView) find(id);
                if (!field.isPopupShowing()) {
                    field.showDropDown();
                    settle(300);
                }
                clickRow(((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView(), Integer.parseInt(value));
            } else if (verb.equals("click") && find(id) instanceof AdapterView) {
                clickRow((AdapterView<?>) find(id), Integer.parseInt(value));
            } else if (verb.equals("click") && !value.isEmpty()) {
                ((ViewGroup) find(id)).getChildAt(Integer.parseInt(value)).performClick();
            } else if (verb.equals("click")) {
                find(id).performClick();
            } else if (verb.equals("back")) {
                host.back();
            } else if (verb.equals("push")) {
                List<String> devices = new ArrayList<String>(mdm.devices.keySet());
                try {
                    mdm.push(devices.get(devices.size() - 1), arg.replace('\'', '"'));
                } catch (Exception e) {
                    System.out.println("  push failed: " + e);
                }
            } else if (verb.equals("notification")) {
                Notification notification = notifications.get(Integer.parseInt(arg));
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    ((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.parseInt(arg));
                }
                notification.contentIntent.send();
            } else if (verb.equals("search")) {
                Activity screen = host.top() instanceof ActivityGroup
                        ? ((ActivityGroup) host.top()).getLocalActivityManager().getCurrentActivity() : host.top();
                host.start(new Intent(Intent.ACTION_SEARCH).setComponent(host.searchable(screen).getSearchActivity())
                        .putExtra(SearchManager.QUERY, arg));
            } else if (verb.equals("wait")) {
                settle((long) (Double.parseDouble(arg) * 1000));
                continue;
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle(300);
        }
    }

    private static void clickRow(AdapterView<?> list, int row) {
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
    }

    /**
     * Starts the MDM server stand-in, with the HPNS push channel when -Dpush=hpns, else the XMPP one
     * when prosody is installed, and returns its "ip:port".
     */
    private String startServer() throws Exception {
        mdm = new MdmServer();
        if (System.getProperty("push", "").equals("hpns")) {
            mdm.hpns.attach(mdm);
        } else if (new File("/usr/bin/prosody").exists()) {
            new XmppPushServer().attach(mdm);
        }
        return mdm.address();
    }

    private void settle(long millis) throws IOException {
        long end = System.currentTimeMillis() + millis;
        do {
            host.waitFor(50);
            show();
        } while (System.currentTimeMillis() < end);
    }

    private View find(String idName) {
        List<View> windows = host.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            for (String pkg : new String[] {host.app.getPackageName(), "android"}) {
                int id = host.app.getResources().getIdentifier(idName, "id", pkg);
                View view = id == 0 ? null : find(root, id);
                if (view != null) {
                    return view;
                }
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on the screen");
    }

    /** Like findViewById, but also inside embedded windows (the tabs' activities), and only on the screen. */
    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return onScreen(view) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void show() throws IOException {
        StringBuilder screen = new StringBuilder();
        Activity top = host.top();
        screen.append(top == null ? "(no app screen)" : top.getClass().getName()).append('\n');
        List<View> windows = host.windows();
        draw(windows); // a frame, as a device draws them: scrolls and animations move on
        for (View root : windows) {
            texts(root, screen);
        }
        for (Intent outside : host.outsideScreens) {
            screen.append("  outside screen: ").append(outside).append('\n');
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("  toast: " + toast);
        }
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<Integer, Notification> posted = new HashMap<Integer, Notification>();
        for (StatusBarNotification active : manager.getActiveNotifications()) {
            Notification notification = active.getNotification();
            posted.put(active.getId(), notification);
            if (notifications.get(active.getId()) != notification) {
                System.out.println("  notification " + active.getId() + ": " + notification.extras.get(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.get(Notification.EXTRA_TEXT));
            }
        }
        notifications.clear();
        notifications.putAll(posted);
        print("server got", mdm.requests);
        for (Map.Entry<String, List<String>> plugin : plugins.entrySet()) {
            print(plugin.getKey(), plugin.getValue());
        }
        if (screen.toString().equals(lastScreen)) {
            return;
        }
        lastScreen = screen.toString();
        File png = new File("target/screens", String.format("%02d-%s.png", ++shots,
                top == null ? "none" : top.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print("== " + png + "\n" + screen);
    }

    /** Prints the items added to a list since the last call, a line each. */
    private void print(String label, List<?> items) throws IOException {
        synchronized (items) {
            for (Object item : items.subList(seen.getOrDefault(label, 0), items.size())) {
                String line = String.valueOf(item);
                if (item instanceof MdmServer.Request) {
                    MdmServer.Request request = (MdmServer.Request) item;
                    StringWriter xml = new StringWriter();
                    try {
                        if (request.xml != null) {
                            Transformer transformer = TransformerFactory.newInstance().newTransformer();
                            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                            transformer.transform(new DOMSource(request.xml), new StreamResult(xml));
                        }
                    } catch (TransformerException e) {
                        throw new IOException(e);
                    }
                    line = (request.cmd == 0 ? request.path : String.valueOf(request.cmd)) + " " + xml;
                }
                System.out.println("  " + label + ": " + line.replace('\n', ' '));
            }
            seen.put(label, items.size());
        }
    }

    /** Whether the view's rectangle lies at least in part on the screen (a pager's other pages do not). */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        return at[0] < screen.widthPixels && at[1] < screen.heightPixels
                && at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0;
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown() || !onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                String id = "-";
                if (view.getId() != View.NO_ID) {
                    try {
                        id = view.getResources().getResourceEntryName(view.getId());
                    } catch (RuntimeException e) {
                        id = String.valueOf(view.getId());
                    }
                }
                out.append("  ").append(id).append(": ").append(shown.replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void draw(List<View> windows) {
        DisplayMetrics metrics = host.app.getResources().getDisplayMetrics();
        if (frame == null) {
            frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        for (View root : windows) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && (((WindowManager.LayoutParams)
                    root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(0x99000000);
            }
            int save = canvas.save();
            canvas.translate((metrics.widthPixels - root.getWidth()) / 2, (metrics.heightPixels - root.getHeight()) / 2);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
