/*
 * Accepts every host name: verify returns true for any hostname and session without looking at
 * either.
 */
package com.nq.mdm.activity.helper;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
     * AllowAllHostnameVerifier.
     * 
     */
    final class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public final boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
