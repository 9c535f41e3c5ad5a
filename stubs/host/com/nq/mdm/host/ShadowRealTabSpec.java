package com.nq.mdm.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * HOST: empty Robolectric shadow of android.widget.TabHost.TabSpec, so that the real TabSpec
 * code runs (see {@link ShadowRealTabHost}).
 */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
