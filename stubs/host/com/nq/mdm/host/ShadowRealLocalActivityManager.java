package com.nq.mdm.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * HOST: Robolectric shadow of android.app.LocalActivityManager, which Robolectric cannot use to
 * launch embedded activities. startActivity builds the embedded activity (created, started and
 * resumed, not made visible on its own), remembers it per id and returns its window, which an
 * ActivityGroup's TabHost shows as the tab's content.
 */
@Implements(LocalActivityManager.class)
public class ShadowRealLocalActivityManager {
    private final Map<String, Activity> activities = new HashMap<String, Activity>();
    private Activity current;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        Activity activity = activities.get(id);
        if (activity == null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName(), true,
                    RuntimeEnvironment.getApplication().getClassLoader()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
            activities.put(id, activity);
        }
        current = activity;
        return activity.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return activities.get(id);
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }
}
