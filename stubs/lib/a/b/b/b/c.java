package a.b.b.b;

import java.security.cert.X509Certificate;

/**
 * Stand-in for the outside SCEP client library (no registry serves it): the CA certificate
 * verifier that accepts every certificate the CA sends.
 */
public class c {

	public boolean a(X509Certificate certificate) {
		return true;
	}
}
