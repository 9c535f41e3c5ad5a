/*
 * HostnameVerifier whose verify returns true for every hostname and SSL session, without reading
 * either argument.
 */
package com.nq.mdm.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class NoopHostnameVerifier implements HostnameVerifier {
	
	final HttpConnection connection;
	
	
	NoopHostnameVerifier(HttpConnection connection) {
		this.connection = connection;
	}
	
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
