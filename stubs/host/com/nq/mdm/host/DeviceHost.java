package com.nq.mdm.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.SearchableInfo;
import android.app.Service;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * HOST: plays the Android device around the app under Robolectric. It grants device admin when the
 * app asks with ACTION_ADD_DEVICE_ADMIN (as the user would tap Activate) and lets the user turn it
 * off, delivers broadcasts to the manifest's receivers by their full filters, holds a sticky
 * battery broadcast, storage stats (external storage mounted), mobile data (Wi-Fi off), a
 * location fix, media volume at its default with media for every sound, and storage encryption
 * (supported, inactive), fires alarms as time passes, runs the activities the app starts as a stack
 * (explicit ones and those its manifest resolves; others, such as the system settings, the screen
 * to choose a lock and home of its system apps, are outside screens, only recorded; the package
 * installer, uninstaller and certificate installer among them are answered as a user tapping
 * Install or OK, and an installed outside app's stand-in acts on its own screens through
 * outsideApps), runs the services it starts and answers binding to them with their real binders
 * (both through {@link ShadowDeviceContextImpl}, one instance per service), gives getRunningTasks
 * the recent tasks (the app's and the outside screens') and getRunningServices the app's services,
 * presses back on the topmost window and idles the main looper. Absent outside apps are not
 * bindable. It installs the device's security provider "Crypto".
 */
public final class DeviceHost {
    private static final String CERT_INSTALL = "android.credentials.INSTALL";
    private static DeviceHost current;

    public final Application app;
    /** Screens of other apps the app opened (settings, installer, ...), oldest first. */
    public final List<Intent> outsideScreens = Collections.synchronizedList(new ArrayList<Intent>());
    /** What the installed outside apps' stand-ins do when a screen of theirs opens, by action. */
    public final Map<String, Consumer<Intent>> outsideApps = new HashMap<String, Consumer<Intent>>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final Map<ComponentName, Running> services = new LinkedHashMap<ComponentName, Running>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The tasks' top activities, most recent first; null stands for the app's own task. */
    private final List<ComponentName> recent = new ArrayList<ComponentName>();
    private int startId;
    private long ahead;

    private DeviceHost() {
        app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        app.sendStickyBroadcast(battery);
        // 16 GB storage of 4 KB blocks, 6 GB of it free, for every path; external storage mounted.
        ShadowStatFs.registerStats("/", 4 * 1024 * 1024, 1536 * 1024, 1536 * 1024);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAlarmManager.setAutoSchedule(true);
        // Robolectric registers the manifest's receivers without their <data> schemes, so a
        // broadcast with data (package:, file:) reaches none; they get the manifest's own filters.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            List<IntentFilter> filters = shadowOf(app.getPackageManager())
                    .getIntentFiltersForReceiver(new ComponentName(app, wrapper.broadcastReceiver.getClass()));
            if (filters.stream().anyMatch(filter -> filter.countDataSchemes() > 0)) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
                for (IntentFilter filter : filters) {
                    app.registerReceiver(wrapper.broadcastReceiver, filter);
                }
            }
        }
        // The system's apps the app opens: the settings screens, and the launcher's home.
        installSystemApp(new ComponentName("com.android.settings", "com.android.settings.Settings"),
                Intent.ACTION_DEFAULT, "android.settings.SETTINGS", "android.settings.WIFI_SETTINGS");
        installSystemApp(new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric"),
                Intent.CATEGORY_DEFAULT, DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        ComponentName home = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        installSystemApp(home, Intent.CATEGORY_HOME, Intent.ACTION_MAIN);
        recent.add(home);
        // The networks, named as a device names them: mobile data connected, Wi-Fi off.
        ConnectivityManager networks = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(networks).setActiveNetworkInfo(mobile);
        // Media at a device's default volume, and every sound (ringtones, the app's own) has media.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Storage encryption is supported, not yet turned on.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(39.9087);
            fix.setLongitude(116.3975);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).setProviderEnabled(provider, true);
            shadowOf(locations).simulateLocation(fix);
        }
    }

    private void installSystemApp(ComponentName activity, String category, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(category);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    }

    /** Powers the device on for the current test's application. */
    public static DeviceHost start() {
        CryptoProvider.install();
        current = new DeviceHost();
        return current;
    }

    private static DeviceHost running() {
        DeviceHost host = current;
        return host != null && host.app == RuntimeEnvironment.getApplication() ? host : null;
    }

    /** Starts the app as the launcher icon does and returns its first screen. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        if (launcher == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return start(intent.setClassName(app.getPackageName(), launcher.activityInfo.name));
    }

    /** Starts an activity as the system would for startActivity, then idles. */
    public Activity start(Intent intent) {
        open(intent);
        idle();
        return top();
    }

    /** The activity the user sees, or null when the app has no screen open. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The windows the user sees, bottom first: the top activity's (and those a translucent top
     * lets through), then dialogs and overlays.
     */
    public List<View> windows() {
        List<View> seen = new ArrayList<View>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            seen.add(activity.getWindow().getDecorView());
            TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
            boolean translucent = theme.getBoolean(0, false);
            theme.recycle();
            if (!translucent) {
                break;
            }
        }
        List<View> shown = new ArrayList<View>();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            boolean activityWindow = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type
                            == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (root.isShown() && (!activityWindow || seen.contains(root))) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** The back key, pressed on the topmost window. */
    public void back() {
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            View window = windows.get(windows.size() - 1);
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        idle();
    }

    /** Runs the main looper until the app has nothing more to do now. */
    public void idle() {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            // Robolectric hands out the started activities latest first; they open in their order.
            List<Intent> started = new ArrayList<Intent>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
                started.add(0, next);
            }
            for (Intent next : started) {
                open(next);
                busy = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> entry = stack.get(i);
                if (entry.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (wasTop) {
                        entry.pause();
                        if (!stack.isEmpty()) {
                            stack.get(stack.size() - 1).restart().resume();
                        }
                        entry.stop();
                    }
                    entry.destroy();
                    busy = true;
                }
            }
            // Robolectric runs only elapsed-time alarms by itself; wall-clock ones fire here when due
            // (the app reads the real wall clock; passTime moves the alarms' clock ahead of it).
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getType() <= AlarmManager.RTC && alarm.getTriggerAtMs() <= System.currentTimeMillis() + ahead) {
                    alarms.fireAlarm(alarm);
                    busy = true;
                }
            }
            for (Map.Entry<ComponentName, Running> service : new ArrayList<Map.Entry<ComponentName, Running>>(services.entrySet())) {
                if (service.getValue().started && shadowOf(service.getValue().controller.get()).isStoppedBySelf()) {
                    stop(service.getKey());
                    busy = true;
                }
            }
        }
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        for (ComponentName other : recent) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = other != null ? other : stack.isEmpty() ? null : top().getComponentName();
            task.baseActivity = other != null ? other : stack.isEmpty() ? null : stack.get(0).get().getComponentName();
            task.numActivities = other != null ? 1 : stack.size();
            if (task.topActivity != null) {
                tasks.add(task);
            }
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (ComponentName name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = name;
            running.add(info);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(tasks);
        shadowOf(am).setServices(running);
    }

    /** Lets the given real time pass with the device running: background threads work, timers fire. */
    public void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        idle();
    }

    /** Switches the device off: the app's screens close and its services stop. */
    public void powerOff() {
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> screen = stack.remove(stack.size() - 1);
            screen.get().finish();
            if (top) {
                screen.pause().stop();
            }
            screen.destroy();
        }
        for (ComponentName name : new ArrayList<ComponentName>(services.keySet())) {
            services.get(name).connections.clear();
            stop(name);
        }
        idle();
    }

    /** Lets device time pass at once: timers, alarms and delayed messages that fall due run. */
    public void passTime(long millis) {
        ahead += millis;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /**
     * The user asks the system settings to turn the app's device admin off: the admin receiver
     * is asked first (its warning is returned, as the system shows it); with confirm, the user
     * then confirms and the admin is removed.
     */
    public String disableAdmin(boolean confirm) {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = dpm.getActiveAdmins().get(0);
        final String[] warning = new String[1];
        app.sendOrderedBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED).setComponent(admin),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        warning[0] = getResultExtras(true).getString(DeviceAdminReceiver.EXTRA_DISABLE_WARNING);
                    }
                }, null, 0, null, null);
        idle();
        if (confirm) {
            dpm.removeActiveAdmin(admin);
            app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(admin));
            idle();
        }
        return warning[0];
    }

    /** What the system's search box reads for a screen: the searchable its default_searchable names. */
    public SearchableInfo searchable(Activity screen) throws PackageManager.NameNotFoundException {
        PackageManager pm = app.getPackageManager();
        String searchable = pm.getActivityInfo(screen.getComponentName(), PackageManager.GET_META_DATA)
                .metaData.getString("android.app.default_searchable");
        ActivityInfo activity = pm.getActivityInfo(new ComponentName(app, searchable), PackageManager.GET_META_DATA);
        return SearchableInfo.getActivityMetaData(app, activity, 0);
    }

    /** A running service of the app, or null. */
    public <T extends Service> T service(Class<T> type) {
        Running service = services.get(new ComponentName(app, type));
        return service == null ? null : type.cast(service.controller.get());
    }

    private void open(Intent intent) {
        if (DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(intent.getAction())) {
            // The user taps Activate on the system screen, which then closes.
            ComponentName admin = intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
            shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
            app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop().restart().resume();
            }
            return;
        }
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (intent.getComponent() == null && resolved != null) {
            intent = new Intent(intent).setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            outsideScreens.add(intent);
            packageInstaller(intent);
            if (outsideApps.containsKey(intent.getAction())) {
                outsideApps.get(intent.getAction()).accept(intent);
            }
            final ComponentName other = intent.getComponent();
            if (other != null) {
                recent.removeIf(task -> task != null && task.getPackageName().equals(other.getPackageName()));
                recent.add(0, other);
            }
            return;
        }
        recent.remove(null);
        recent.add(0, null);
        ActivityInfo info;
        Class<? extends Activity> type;
        try {
            info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            type = Class.forName(intent.getComponent().getClassName(), true, app.getClassLoader()).asSubclass(Activity.class);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent().getClassName() + " in the app", e);
        }
        if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> existing = stack.get(i);
                boolean wasTop = i == stack.size() - 1;
                if (existing.get().getClass() != type || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && !wasTop)) {
                    continue;
                }
                // singleTop / singleTask: the running instance gets the intent, those above it close.
                if (wasTop) {
                    existing.pause().newIntent(intent).resume();
                    return;
                }
                stack.get(stack.size() - 1).pause();
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> above = stack.remove(i + 1);
                    above.get().finish();
                    if (stack.size() == i + 1) {
                        existing.restart().newIntent(intent).resume();
                        above.stop();
                    }
                    above.destroy();
                }
                return;
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
        // A screen that hands a package to the installer as it starts gets the installer's answer
        // before a later screen opens above it.
        Intent asked = shadowOf(app).peekNextStartedActivity();
        if (asked != null && (Intent.ACTION_DELETE.equals(asked.getAction()) || CERT_INSTALL.equals(asked.getAction())
                || "application/vnd.android.package-archive".equals(asked.getType()))) {
            open(shadowOf(app).getNextStartedActivity());
        }
    }

    /** Installs a package on the device, as the system's package installer does. */
    public void installPackage(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The system's package installer, uninstaller and certificate installer, answered as a user
     * tapping Install or OK: an install request installs the package its APK names (package.txt in
     * the server stand-in's APKs), a delete request removes the package; the system broadcasts the
     * change and the screen that asked gets RESULT_OK, as it does for a certificate. An update of
     * the app itself is left to the user.
     */
    private void packageInstaller(Intent intent) {
        String packageName;
        String change;
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && "application/vnd.android.package-archive".equals(intent.getType())) {
            try (ZipFile apk = new ZipFile(intent.getData().getPath())) {
                Scanner named = new Scanner(apk.getInputStream(apk.getEntry("package.txt")), "UTF-8");
                packageName = named.next();
                if (packageName.equals(app.getPackageName())) {
                    return;
                }
                installPackage(packageName, named.nextInt());
            } catch (IOException | RuntimeException e) {
                return; // not an APK the installer can read: the user backs out
            }
            change = Intent.ACTION_PACKAGE_ADDED;
        } else if (Intent.ACTION_DELETE.equals(intent.getAction()) && "package".equals(intent.getScheme())) {
            packageName = intent.getData().getSchemeSpecificPart();
            shadowOf(app.getPackageManager()).deletePackage(packageName);
            change = Intent.ACTION_PACKAGE_REMOVED;
        } else if (CERT_INSTALL.equals(intent.getAction()) && !stack.isEmpty()) {
            shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, null);
            return;
        } else {
            return;
        }
        app.sendBroadcast(new Intent(change, Uri.parse("package:" + packageName)));
        if (!stack.isEmpty()) {
            shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, null);
        }
    }

    /** A service of the app while it runs: started, bound, or both. */
    private static final class Running {
        ServiceController<? extends Service> controller;
        boolean started;
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<Intent.FilterComparison, IBinder>();
        final List<ServiceConnection> connections = new ArrayList<ServiceConnection>();
    }

    static void serviceStarted(final Intent intent) {
        final DeviceHost host = running();
        if (host != null) {
            host.main.post(new Runnable() {
                @Override
                public void run() {
                    Running service = host.run(intent, true);
                    if (service != null) {
                        service.started = true;
                        service.controller.withIntent(intent).startCommand(0, ++host.startId);
                    }
                }
            });
        }
    }

    static void serviceStopped(final Intent intent) {
        final DeviceHost host = running();
        if (host != null) {
            host.main.post(new Runnable() {
                @Override
                public void run() {
                    host.stop(host.resolve(intent));
                }
            });
        }
    }

    /** bindService to one of the app's own services; null when the host leaves it to Robolectric. */
    static Boolean bind(final Intent intent, final ServiceConnection connection, final int flags) {
        final DeviceHost host = running();
        final ComponentName name = host == null ? null : host.resolve(intent);
        if (name == null) {
            return null;
        }
        host.main.post(new Runnable() {
            @Override
            public void run() {
                Running service = host.run(intent, (flags & Context.BIND_AUTO_CREATE) != 0);
                if (service == null) {
                    return;
                }
                Intent.FilterComparison key = new Intent.FilterComparison(intent);
                if (!service.binders.containsKey(key)) {
                    service.binders.put(key, service.controller.get().onBind(intent));
                }
                service.connections.add(connection);
                connection.onServiceConnected(name, service.binders.get(key));
            }
        });
        return true;
    }

    /** unbindService for a connection the host bound; false when it is not one of them. */
    static boolean unbind(ServiceConnection connection) {
        DeviceHost host = running();
        if (host == null) {
            return false;
        }
        for (Map.Entry<ComponentName, Running> entry : host.services.entrySet()) {
            Running service = entry.getValue();
            if (service.connections.remove(connection)) {
                if (service.connections.isEmpty()) {
                    for (Intent.FilterComparison key : service.binders.keySet()) {
                        service.controller.get().onUnbind(key.getIntent());
                    }
                    service.binders.clear();
                    if (!service.started) {
                        host.stop(entry.getKey());
                    }
                }
                return true;
            }
        }
        return false;
    }

    private ComponentName resolve(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        if (resolved == null || !app.getPackageName().equals(resolved.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
    }

    /** The running service the intent names, created when absent and create is set. */
    private Running run(Intent intent, boolean create) {
        ComponentName name = resolve(intent);
        Running service = name == null ? null : services.get(name);
        if (service == null && name != null && create) {
            service = new Running();
            try {
                Class<? extends Service> type = Class.forName(name.getClassName(), true, app.getClassLoader())
                        .asSubclass(Service.class);
                service.controller = Robolectric.buildService(type, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service " + name.getClassName() + " in the app", e);
            }
            services.put(name, service);
            service.controller.create();
        }
        return service;
    }

    /** stopService / stopSelf: the service ends once nothing is bound to it. */
    private void stop(ComponentName name) {
        Running service = name == null ? null : services.get(name);
        if (service != null) {
            service.started = false;
            if (service.connections.isEmpty()) {
                services.remove(name);
                service.controller.destroy();
            }
        }
    }
}
