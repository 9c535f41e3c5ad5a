/*
 * Holds the content URIs for the tables of the app's content provider. All of them share the
 * authority com.nq.mdm.provider.mdmprovider and differ only in the final path segment, which names
 * the table. Changing the authority or a segment here gives a URI that the provider will not
 * resolve unless the provider changes to match.
 */
package com.nq.mdm.core;

import android.net.Uri;

/**
 * Each URI is parsed once when the class loads and shared as an immutable constant; certHistoryUri
 * uses the segment "cerhistories" exactly as spelled.
 */
public final class ProviderUris {
    /**
     * The unique URI of the policy history table in the application content provider.
     */
    public static final Uri policyHistoryUri = Uri
            .parse("content://com.nq.mdm.provider.mdmprovider/policyhistories");

    /**
     * The unique URI of the policy info table in the application content provider.
     */
    public static final Uri policyInfoUri = Uri
            .parse("content://com.nq.mdm.provider.mdmprovider/policyinfos");

    /**
     * The unique URI of the VPN list table in the application content provider.
     */
    public static final Uri vpnListUri = Uri
            .parse("content://com.nq.mdm.provider.mdmprovider/vpnlist");

    /**
     * The unique URI of the certificate history table in the application content
     * provider.
     */
    public static final Uri certHistoryUri = Uri
            .parse("content://com.nq.mdm.provider.mdmprovider/cerhistories");

    /**
     * The unique URI of the safe launcher settings.
     */
    public static final Uri safeLauncherSetUri = Uri
            .parse("content://com.nq.mdm.provider.mdmprovider/safelauncherset");

    /**
     * The unique URI of the safe launcher apps.
     */
    public static final Uri safeLauncherAppUri = Uri
            .parse("content://com.nq.mdm.provider.mdmprovider/safelauncherapp");

    /**
     * The unique URI of the local apps table.
     */
    public static final Uri localAppUri = Uri
            .parse("content://com.nq.mdm.provider.mdmprovider/localapp");

    /**
     * The unique URI of the app config table.
     */
    public static final Uri appConfigUri = Uri
            .parse("content://com.nq.mdm.provider.mdmprovider/appconfig");

    /**
     * The unique URI of the app policy rule table.
     */
    public static final Uri policyRuleUri = Uri
            .parse("content://com.nq.mdm.provider.mdmprovider/policyrule");

}
