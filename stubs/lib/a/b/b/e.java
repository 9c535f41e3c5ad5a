package a.b.b;

import java.security.cert.CertStore;

/**
 * Stand-in for the outside SCEP client library (no registry serves it): the CA's answer to an
 * enrolment request.
 */
public class e {
	private final CertStore certificates;
	private final String failInfo;

	e(CertStore certificates, String failInfo) {
		this.certificates = certificates;
		this.failInfo = failInfo;
	}

	/** Whether the CA issued the certificate. */
	public boolean a() {
		return certificates != null;
	}

	/** The issued certificates. */
	public CertStore b() {
		return certificates;
	}

	/** Why the CA refused: the SCEP failInfo, or "pending". */
	public String c() {
		return failInfo;
	}
}
