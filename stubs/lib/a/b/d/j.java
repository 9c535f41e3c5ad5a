package a.b.d;

/**
 * Stand-in for the outside SCEP client library (no registry serves it): the CA's reply does not
 * belong to the enrolment transaction (wrong signer, transaction id or nonce, or unreadable).
 */
public class j extends Exception {

	public j(String message) {
		super(message);
	}

	public j(Throwable cause) {
		super(cause);
	}
}
