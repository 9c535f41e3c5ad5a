package com.nq.mdm.policy.model;

/**
 * Empty marker class.
 */
public final class Marker {
	
}
