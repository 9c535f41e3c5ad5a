package a.b.b;

import a.b.b.b.c;

/**
 * Stand-in for the outside SCEP client library (no registry serves it): what the client asks
 * whether a CA certificate is to be trusted.
 */
public class d {
	final c verifier;

	public d(c verifier) {
		this.verifier = verifier;
	}
}
