package com.nq.mdm.policy.model;

import com.nq.mdm.data.app.ConfigBlock;

/**
 * Holds a group of five <code>ConfigBlock</code> instances.
 */
public final class HandlerGroup {

	public ConfigBlock primary = null;

	public ConfigBlock secondary = null;

	public ConfigBlock tertiary = null;

	public ConfigBlock quaternary = null;

	public ConfigBlock quinary = null;
}
