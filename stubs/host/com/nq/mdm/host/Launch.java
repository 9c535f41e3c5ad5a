package com.nq.mdm.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test): {@code mvn -q test -Dtest=Launch}. Starts the MDM server stand-in (and
 * prosody, the XMPP push server, when it is installed), launches the app through
 * {@link DeviceHost} and prints each screen it reaches: the activity, every visible text with its
 * view id, and a PNG under target/screens/. {@code -Dsteps="..."} acts on the screens, steps
 * separated by ';': {@code type:<view id>=<text>}, {@code click:<view id>} (dialog buttons are
 * button1/button2/button3), {@code click:<list or group id>=<row>} (a list row, or a child such as
 * a tab: tabs=3), {@code back}, {@code wait:<seconds>}. In typed text, {port} is the stand-in
 * server's port. {@code -Dplugins=admin} installs the admin plug-in stand-in before the app
 * starts, {@code -Dplugins=knox} the plug-in of a Samsung device (admin plus SAFE and Knox,
 * licences refused).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
    private DeviceHost host;
    private String lastScreen = "";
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
        if (System.getProperty("plugins", "").contains("knox")) {
            KnoxPluginStandIn.install(host.app);
        } else if (System.getProperty("plugins", "").contains("admin")) {
            AdminPluginStandIn.install(host.app);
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
            } else if (verb.equals("click") && find(id) instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) find(id);
                int row = Integer.parseInt(value);
                list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
            } else if (verb.equals("click") && !value.isEmpty()) {
                ((ViewGroup) find(id)).getChildAt(Integer.parseInt(value)).performClick();
            } else if (verb.equals("click")) {
                find(id).performClick();
            } else if (verb.equals("back")) {
                host.back();
            } else if (verb.equals("wait")) {
                settle((long) (Double.parseDouble(arg) * 1000));
                continue;
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle(300);
        }
    }

    /** Starts the MDM server stand-in, with the XMPP push channel when prosody is installed, and returns its "ip:port". */
    private static String startServer() throws Exception {
        MdmServer mdm = new MdmServer();
        if (new File("/usr/bin/prosody").exists()) {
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

    /** Like findViewById, but also inside embedded windows (the tabs' activities). */
    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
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
        for (View root : windows) {
            texts(root, screen);
        }
        for (android.content.Intent outside : host.outsideScreens) {
            screen.append("  outside screen: ").append(outside).append('\n');
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("  toast: " + toast);
        }
        if (screen.toString().equals(lastScreen)) {
            return;
        }
        lastScreen = screen.toString();
        File png = new File("target/screens", String.format("%02d-%s.png", ++shots,
                top == null ? "none" : top.getClass().getSimpleName()));
        screenshot(windows, png);
        System.out.print("== " + png + "\n" + screen);
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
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

    private void screenshot(List<View> windows, File png) throws IOException {
        DisplayMetrics metrics = host.app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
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
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
