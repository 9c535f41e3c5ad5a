package com.nq.mdm.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * HOST: empty Robolectric shadow of android.widget.TabHost. Robolectric's own shadow keeps tabs
 * without content; this one leaves the real TabHost code running, as on a device.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
