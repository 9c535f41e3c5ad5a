/*
 * Plain mutable holder: five public ConfigBlock fields, all starting as null, that other code sets
 * and reads directly without accessors.
 */
package com.nq.mdm.policy.model;

import com.nq.mdm.data.app.ConfigBlock;

/**
 * Holds the five circle strategies of a CircleOpero reply, one <code>ConfigBlock</code> each.
 */
public final class HandlerGroup {

	public ConfigBlock onnet = null;

	public ConfigBlock backupContact = null;

	public ConfigBlock backupCall = null;

	public ConfigBlock backupSms = null;

	public ConfigBlock scan = null;
}
