package a.b.b.b;

import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the outside SCEP client library (no registry serves it): a CA certificate verifier
 * that asks the verifier it wraps once per certificate and remembers what it accepted.
 */
public class a_2 extends c {
	private final c verifier;
	private final Set<X509Certificate> accepted = new HashSet<X509Certificate>();

	public a_2(c verifier) {
		this.verifier = verifier;
	}

	@Override
	public synchronized boolean a(X509Certificate certificate) {
		if (accepted.contains(certificate)) return true;
		boolean ok = verifier.a(certificate);
		if (ok) accepted.add(certificate);
		return ok;
	}
}
