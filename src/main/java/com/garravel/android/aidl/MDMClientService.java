/*
 * Android service that exposes the client binder and keeps static state shared by the other
 * classes: the last accepted registration and the current agent connection. bindWithRegistration
 * and sendCommand each drop any existing connection and wrap a task in a new AgentConnection. They
 * then bind to the package and class named in the registration, so the task runs once the agent
 * connects. sendCommand only logs until register has stored a registration.
 */
package com.garravel.android.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class MDMClientService extends Service {

	/**
	 * Set by ClientServiceImpl.register after the package checks pass; sendCommand needs it to
	 * know which component to bind.
	 */
	static RegisterRequest registration = null;
	public static String clientName = null;

	public static String findNitroDeskPackage(Context seCon) {

		try {
			List<PackageInfo> packages = listInstalledPackages(seCon);

			if (packages != null) {
				for (PackageInfo pkg : packages) {
					// Matching uses the lowercased name but returns the name as installed. The
					// first match in the list wins, and a missing list or any exception gives
					// null.
					String pkgname = pkg.packageName.toLowerCase();
					if (pkgname.startsWith("com.nitrodesk.")
							&& (pkgname.endsWith(".nitroid")))
						return pkg.packageName;
				}
			}
		} catch (Exception ex) {

		}

		return null;
	}

	static AgentConnection connection = null;

	public static void bindWithRegistration(Context seCon,
			RegisterRequest registerRequest) {

		// Only one connection is kept, so the old one is unbound first, ignoring failures, before
		// the field is replaced.
		if (connection != null)
			try {
				seCon.unbindService(connection);
			} catch (Exception ex) {

			}

		ConfigTask confTask = new ConfigTask(registerRequest);
		connection = new AgentConnection(confTask);

		Intent intService = new Intent(registerRequest.action);
		intService.setClassName(registerRequest.packageName, registerRequest.className);

		seCon.bindService(intService, connection, Context.BIND_AUTO_CREATE);

	}

	public static void sendCommand(Context seCon, String command) {

		if (registration == null) {
			Log.d("MDM-TEST",
					"MDM Client not yet connected to agent, need a registration to come in");
		} else {
			if (connection != null)
				try {
					seCon.unbindService(connection);
				} catch (Exception ex) {

				}

			CommandTask task = new CommandTask(command);
			connection = new AgentConnection(task);

			Intent intService = new Intent(registration.action);
			intService.setClassName(registration.packageName, registration.className);

			seCon.bindService(intService, connection, Context.BIND_AUTO_CREATE);
		}
	}

	private static List<PackageInfo> listInstalledPackages(Context seCon) {
		List<PackageInfo> packages = null;
		try {
			int packageFlag = PackageManager.GET_SIGNATURES;

			PackageManager pm = seCon.getPackageManager();
			packages = pm.getInstalledPackages(packageFlag);

		} catch (Exception ex) {

		}
		return packages;
	}

	protected final boolean matchesNitroDeskPackage(String packageName) {
		boolean result = false;

		try {
			// Gives false when no matching package is installed, because equals(null) is false. A
			// null packageName throws, and the exception is caught, also giving false.
			result = packageName.equals(findNitroDeskPackage(this));
		} catch (Exception ex) {

		}

		return result;
	}

	private final ClientServiceStub MEDMClientService = new ClientServiceImpl(
			this);

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("MDM-TEST", "Received Client service BIND request");
		return this.MEDMClientService;
	}

}
