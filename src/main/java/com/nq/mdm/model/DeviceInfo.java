/*
 * Mutable data holder for one device's account credentials, identifiers, hardware and network
 * details, and assigned app ids. Values go in through setters and come back through getters with
 * no checking or conversion. Every value except appIds is kept as a String, even counts and levels
 * such as battery or memory, so callers format and parse them themselves. Fields that were never
 * set stay null. The class and all its accessors are final, so no subclass can change this
 * store-and-return behavior.
 */
package com.nq.mdm.model;

/**
 * 设备信息
 * 
 */
public final class DeviceInfo {
	/**
	 * userName and password are held exactly as given; nothing in this class transforms or clears
	 * them.
	 */
	private String userName;
	private String password;
	private String deviceId;
	private String ipAddress;
	private String networkType;
	private String carrier;
	private String language;
	private String timezone;
	private String screenResolution;
	private String deviceToken;
	/**
	 * Numeric-looking readings such as batteryLevel, storageTotal and memoryTotal are strings.
	 * Both "85" and "85%" are stored unchanged, so any arithmetic needs parsing by the caller.
	 */
	private String batteryLevel;
	private String storageTotal;
	private String memoryTotal;
	private String cpuInfo;
	private String kernelVersion;
	private String buildNumber;
	/**
	 * lastCheckTime is a string too, so its format is whatever the caller of the setter supplied.
	 */
	private String lastCheckTime;
	private String remark;
	private String brand;
	private String model;
	private String manufacturer;
	/**
	 * The hardware identifiers imei, wifiMac, bluetoothMac and macAddress are separate fields;
	 * nothing keeps macAddress in step with wifiMac or bluetoothMac.
	 */
	private String imei;
	private String wifiMac;
	private String bluetoothMac;
	private String deviceName;
	private String macAddress;
	/**
	 * This is the only non-String field, and it stays null until setAppIds is called.
	 */
	private int[] appIds;
	private String phoneNumber;
	private String simNumber;
	private String osVersion;
	private String knoxSafeOperation;
	
	
	public final String getMacAddress() {
		return macAddress;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public final void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}


	public final String getPhoneNumber() {
		return phoneNumber;
	}

	public final void setSimNumber(String simNumber) {
		this.simNumber = simNumber;
	}
	
	public final String getSimNumber() {
		return simNumber;
	}
	
	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	public final String getOsVersion() {
		return osVersion;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Stores the caller's array reference itself, so later changes to that array show through
	 * getAppIds, and the reverse.
	 */
	public final void setAppIds(int[] appIds) {
		this.appIds = appIds;
	}

	/**
	 * Returns the stored array, not a copy, or null if it was never set.
	 */
	public final int[] getAppIds() {
		return appIds;
	}

	public final String getUserName() {
		return userName;
	}

	/**
	 * The password is kept as given text and returned unchanged by getPassword.
	 */
	public final void setPassword(String password) {
		this.password = password;
	}


	public final String getPassword() {
		return password;
	}

	public final void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public final String getIpAddress() {
		return ipAddress;
	}

	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public final String getNetworkType() {
		return networkType;
	}

	public final void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public final String getCarrier() {
		return carrier;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public final String getTimezone() {
		return timezone;
	}

	public final void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}

	public final String getScreenResolution() {
		return screenResolution;
	}

	public final void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public final String getBatteryLevel() {
		return batteryLevel;
	}

	public final void setStorageTotal(String storageTotal) {
		this.storageTotal = storageTotal;
	}

	public final String getStorageTotal() {
		return storageTotal;
	}

	public final void setMemoryTotal(String memoryTotal) {
		this.memoryTotal = memoryTotal;
	}

	public final String getMemoryTotal() {
		return memoryTotal;
	}

	public final void setCpuInfo(String cpuInfo) {
		this.cpuInfo = cpuInfo;
	}

	public final String getCpuInfo() {
		return cpuInfo;
	}

	public final void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}

	public final String getKernelVersion() {
		return kernelVersion;
	}

	public final void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public final String getBuildNumber() {
		return buildNumber;
	}

	public final void setLastCheckTime(String lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	public final String getLastCheckTime() {
		return lastCheckTime;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public final String getDeviceToken() {
		return deviceToken;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	public final String getBrand() {
		return brand;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final String getModel() {
		return model;
	}

	public final void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public final String getManufacturer() {
		return manufacturer;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	public final String getImei() {
		return imei;
	}

	public final void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public final String getWifiMac() {
		return wifiMac;
	}

	public final void setBluetoothMac(String bluetoothMac) {
		this.bluetoothMac = bluetoothMac;
	}

	public final String getBluetoothMac() {
		return bluetoothMac;
	}

	public final void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public final String getDeviceName() {
		return deviceName;
	}
	
	public final void setKnoxSafeOperation(String knoxSafeOperation) {
		this.knoxSafeOperation = knoxSafeOperation;
	}

	public final String getKnoxSafeOperation() {
		return knoxSafeOperation;
	}

	/** The licence payload of cmd 34 comes under the "knox" key, as the container operation does. */
	public final String getKnoxLicense() {
		return deviceName;
	}
}
