/*
 * Agent-side calls: runCommand takes command XML such as AgentCommandXml builds, and configure
 * takes a RegisterRequest.
 */
package com.garravel.android.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface MDMAgentService extends IInterface {

	ServiceResponse runCommand(String commandXml) throws RemoteException;

	ServiceResponse configure(RegisterRequest request) throws RemoteException;
}
