package com.torlazo.hpe.struct;

/**
 * What the engine hands up for one app: the outcome of a (un)registration, or a pushed message.
 */
public class SHpnsRegInfo {
	public static final int TYPE_REGISTRATION = 0;
	public static final int TYPE_REGIDCHANGED = 1;
	public static final int TYPE_UNREGISTER = 2;

	public int type;
	public int appId;
	public String packageName;
	public String regId;
	public int code;
	public String message;
}
