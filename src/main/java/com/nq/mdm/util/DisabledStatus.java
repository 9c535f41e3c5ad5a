package com.nq.mdm.util;

/**
 * Which features policies keep disabled: the app store (MAM), MCM, MEM, camera and SD card.
 */
public final class DisabledStatus {
	public boolean mamDisabled;
	public boolean mcmDisabled;
	public boolean memDisabled;
	public boolean cameraDisabled;
	public boolean sdCardDisabled;

	public DisabledStatus(boolean mam, boolean mcm, boolean mem, boolean camera, boolean sdCard) {
		mamDisabled = mam;
		mcmDisabled = mcm;
		memDisabled = mem;
		cameraDisabled = camera;
		sdCardDisabled = sdCard;
	}
}
