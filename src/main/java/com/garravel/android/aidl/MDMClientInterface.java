/*
 * Calls the agent makes into this client, dispatched by ClientServiceStub and implemented by
 * ClientServiceImpl.
 */
package com.garravel.android.aidl;

import android.os.IInterface;

public interface MDMClientInterface extends IInterface {

	public ServiceResponse register(RegisterRequest request);

	public ServiceResponse configurationComplete(String correlationId);

	public ServiceResponse requestConfiguration();
}
