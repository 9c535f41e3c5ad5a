/*
 * Implements the calls the agent makes into this client. register checks the caller's package,
 * stores its RegisterRequest in MDMClientService's static registration and, for a first
 * registration, binds back to the agent to push configuration. requestConfiguration answers at
 * once and leaves the command send to a DelayedBindThread.
 */
package com.garravel.android.aidl;

import android.util.Log;

import com.nq.enterprise.sdk.aidl.SdkHelper;

final class ClientServiceImpl extends ClientServiceStub {

	final MDMClientService service;

	ClientServiceImpl(MDMClientService clientService) {
		service = clientService;
	}

	public final ServiceResponse requestConfiguration() {
		ServiceResponse result = new ServiceResponse(0,
				"Request Configuration request");
		Log.d("MDM-TEST", "request Config received.");
		// The response is returned without waiting; the thread sends MDMClientService.clientName
		// about one second later.
		new DelayedBindThread(this).start();

		return result;
	}

	public final ServiceResponse register(RegisterRequest request) {

		Log.d("MDM-TEST", "Received Registration service call from :"
				+ request.packageName);

		ServiceResponse result;

		// Registration succeeds only when SdkHelper.isCallerPackage accepts the package and the
		// package equals the one findNitroDeskPackage finds. Otherwise status 1 is returned and
		// nothing is stored.
		if (SdkHelper.isCallerPackage(service, request.packageName) && service
				.matchesNitroDeskPackage(request.packageName)) {
			result = new ServiceResponse(0, "Registration done");

			// SAVE REGISTRATION
			MDMClientService.registration = request;

			Log.d("MDM-TEST", "Signature validated");

			// FIRST CONNECTION ESTABLISHES CONFIGURATION
			if (MDMClientService.registration.mode == 0) {
				// Only a request arriving with mode 0 triggers the bind. Its mode is set to 1 and
				// its action replaced first, because bindWithRegistration uses action as the
				// intent action.
				MDMClientService.registration.mode = 1;
				MDMClientService.registration.action = "MDMTDClient";

				MDMClientService.bindWithRegistration(service.getApplicationContext(), MDMClientService.registration);
			}
		} else {
			result = new ServiceResponse(1, "Signature check failed");
			Log.d("MDM-TEST", "Signature validation failed");
		}

		return result;
	}

	public final ServiceResponse configurationComplete(String correlationId) {
		ServiceResponse result = new ServiceResponse(0,
				"Configuration complete request");
		Log.d("MDM-TEST", "Configuration completed :" + correlationId);
		return result;
	}
}
