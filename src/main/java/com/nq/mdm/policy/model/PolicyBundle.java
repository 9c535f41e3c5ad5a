package com.nq.mdm.policy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a label together with a list of entries.
 */
public final class PolicyBundle {

	/**
	 * List of entries.
	 */
	public List entries = new ArrayList();

	/**
	 * Label of the bundle.
	 */
	public String label;	

}
