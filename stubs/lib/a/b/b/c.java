package a.b.b;

/**
 * Stand-in for the outside SCEP client library (no registry serves it): the client failed to
 * reach the CA or to read its answer.
 */
public class c extends Exception {

	public c(String message) {
		super(message);
	}

	public c(Throwable cause) {
		super(cause);
	}
}
