/*
 * X509TrustManager whose client and server checks return without inspecting the chain, so no chain
 * is rejected; getAcceptedIssuers returns null rather than an array.
 */
package com.nq.mdm.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements TrustManager, X509TrustManager {

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

}
