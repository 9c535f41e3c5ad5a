package com.nq.mdm.knox;

/**
 * Device features the admin plug-in restricts, each with the plug-in's feature id. SDCARD,
 * BLUETOOTH, WIFI, CAMERA, MICROPHONE, NFC and GPS (1-7) are the ids XmlRequestBuilder asks the
 * plug-in about, where 10 is roaming; the other ids are distinct, agreed with the plug-in stand-in.
 */
public enum RestrictionType {
	SDCARD(1), BLUETOOTH(2), WIFI(3), USB(8), MICROPHONE(5), NFC(6),
	GPS(7), VPN(9), NET(11), OSUPDATE(12), SETTING(13), NATIVEBROWSER(14),
	CAMERA(4), FactoryRest(15), PowerOff(16), DevelopmentMode(17), USBDebuggingMode(18), MockLocation(19),
	SVoice(20), RecordingVideo(21), RecordingAudio(22), MTP(23), UsbHostStorage(24), InternalStorageEncryption(25),
	Location(26), ChangeDate(27), BrowserCookies(28), AutoFill(29), JavaScript(30), Popups(31),
	UnknownSources(32), CCMode(33), AuditLog(34), CertRevocation(35), IncomingSms(36), IncomingMms(37),
	OutgoingSms(38), OutgoingMms(39), EmergencyCall(40), GooglePlay(41), FastEncryption(42), ScreenCapture(43),
	FirmwareRecovery(44);

	private final int value;

	RestrictionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
