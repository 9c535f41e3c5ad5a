package com.nq.mdm.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the HPNS push server (outside code; its real wire protocol lives in the vendor's
 * native engine). It runs in the test JVM under a host:port address that the app's HPNS settings
 * name; the MDM server stand-in starts one at theirs. A device's engine connects to it, registers
 * apps and gets one registration id per device and app; push(regId, message) hands the message to
 * that device, or keeps it until the device connects again. As the MDM server stand-in's push
 * channel it pushes to the token a device uploaded with 3010.
 */
public class HpnsPushServer implements MdmServer.PushChannel {

	/** The engine side of a connection. */
	public interface Device {
		String hid();

		void deliver(int appId, String message);
	}

	private static final Map<String, HpnsPushServer> servers = new HashMap<String, HpnsPushServer>();

	private final String address;
	private final Map<String, String> regIdByDeviceApp = new HashMap<String, String>();
	private final Map<String, String> hidByRegId = new HashMap<String, String>();
	private final Map<String, Integer> appIdByRegId = new HashMap<String, Integer>();
	private final Map<String, Device> connected = new HashMap<String, Device>();
	private final Map<String, List<String>> waiting = new HashMap<String, List<String>>();

	private HpnsPushServer(String address) {
		this.address = address;
	}

	/** A server listening at host:port. */
	public static HpnsPushServer start(String host, int port) {
		HpnsPushServer server = new HpnsPushServer(host + ":" + port);
		server.listen();
		return server;
	}

	/** Listens (again) at its address; it keeps its registrations while stopped. */
	public void listen() {
		synchronized (HpnsPushServer.class) {
			servers.put(address, this);
		}
	}

	/** The server listening at host:port, or null. */
	public static synchronized HpnsPushServer at(String host, int port) {
		return servers.get(host + ":" + port);
	}

	public void stop() {
		synchronized (HpnsPushServer.class) {
			servers.remove(address, this);
		}
		synchronized (this) {
			connected.clear();
		}
	}

	/** Connects a device; what was pushed to it meanwhile is handed over now. */
	public void connect(Device device) {
		List<String> held;
		synchronized (this) {
			connected.put(device.hid(), device);
			held = new ArrayList<String>();
			for (String regId : hidByRegId.keySet()) {
				if (device.hid().equals(hidByRegId.get(regId)) && waiting.containsKey(regId)) {
					held.addAll(waiting.remove(regId));
				}
			}
		}
		for (String entry : held) {
			int cut = entry.indexOf(' ');
			device.deliver(Integer.parseInt(entry.substring(0, cut)), entry.substring(cut + 1));
		}
	}

	public synchronized void disconnect(Device device) {
		if (connected.get(device.hid()) == device) {
			connected.remove(device.hid());
		}
	}

	public synchronized boolean isConnected(Device device) {
		return connected.get(device.hid()) == device;
	}

	/** Registers an app of a connected device; the same device and app keep their id. */
	public synchronized String register(Device device, int appId, String accountId) {
		if (!isConnected(device) || appId <= 0 || accountId == null || accountId.length() == 0) {
			return null;
		}
		String key = device.hid() + "/" + appId;
		String regId = regIdByDeviceApp.get(key);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			regIdByDeviceApp.put(key, regId);
			hidByRegId.put(regId, device.hid());
			appIdByRegId.put(regId, appId);
		}
		return regId;
	}

	public synchronized boolean unregister(Device device, String regId) {
		if (regId == null || !device.hid().equals(hidByRegId.get(regId))) {
			return false;
		}
		regIdByDeviceApp.remove(device.hid() + "/" + appIdByRegId.get(regId));
		hidByRegId.remove(regId);
		appIdByRegId.remove(regId);
		waiting.remove(regId);
		return true;
	}

	/** Becomes the MDM server stand-in's push channel; registration replies name HPNS (3). */
	public void attach(MdmServer mdm) {
		mdm.pushChannel = this;
		mdm.pushType = 3;
	}

	@Override
	public void push(MdmServer.Device device, String json) {
		if (device == null || device.hpnsToken == null || !push(device.hpnsToken, json)) {
			throw new IllegalStateException("no HPNS registration for this device");
		}
	}

	/** Pushes a message to a registration id: false when the id is unknown. */
	public boolean push(String regId, String message) {
		Device device;
		int appId;
		synchronized (this) {
			if (!hidByRegId.containsKey(regId)) {
				return false;
			}
			appId = appIdByRegId.get(regId);
			device = connected.get(hidByRegId.get(regId));
			if (device == null) {
				List<String> held = waiting.get(regId);
				if (held == null) {
					waiting.put(regId, held = new ArrayList<String>());
				}
				held.add(appId + " " + message);
				return true;
			}
		}
		device.deliver(appId, message);
		return true;
	}
}
