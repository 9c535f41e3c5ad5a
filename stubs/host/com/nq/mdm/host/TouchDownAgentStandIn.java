package com.nq.mdm.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.garravel.android.aidl.AgentServiceStub;
import com.garravel.android.aidl.RegisterRequest;
import com.garravel.android.aidl.ServiceResponse;

import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the agent service of the TouchDown mail client, an outside app (package
 * com.nitrodesk.test.nitroid) that the app provisions through IMDMAgentService (cmd 32). install()
 * lists the package with the package manager and makes the agent bindable as the app binds it: by
 * component, first without an action and, once registered, with action MDMTDClient. The app reaches
 * it through AgentServiceProxy, so every call crosses the wire codes. It records each call as
 * "name arg..." in calls. Configured by an MDM client it has not registered with yet (mode 0), it
 * binds the client service that the request names and registers there, and stays bound (client).
 */
public class TouchDownAgentStandIn extends AgentServiceStub {
    public static final String PACKAGE = "com.nitrodesk.test.nitroid";
    /** The user id TouchDown runs under: its calls reach the app with this calling uid. */
    static final int UID = 10077;
    static final ComponentName COMPONENT = new ComponentName(PACKAGE, "com.garravel.android.aidl.MDMAgentService");

    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The app's MDM client service, once this agent has registered with it. */
    public volatile IBinder client;
    private final Application app;

    TouchDownAgentStandIn(Application app) {
        this.app = app;
    }

    /** Installs TouchDown on the device. */
    public static TouchDownAgentStandIn install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(UID, PACKAGE);
        TouchDownAgentStandIn agent = new TouchDownAgentStandIn(app);
        for (String action : new String[] {null, "MDMTDClient"}) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(COMPONENT), COMPONENT, agent);
        }
        return agent;
    }

    /**
     * Installs TouchDown on the device the host plays. Its set-up wizard (windroid.MDMRESTORE_WIZARD),
     * opened, asks the MDM client it registered with for its configuration, which then arrives as a
     * command (runCommand).
     */
    public static TouchDownAgentStandIn install(DeviceHost host) {
        TouchDownAgentStandIn agent = install(host.app);
        host.outsideApps.put("windroid.MDMRESTORE_WIZARD", intent -> {
            if (agent.client != null) {
                agent.calls.add("requestConfiguration " + call(agent.client, 4, null));
            }
        });
        return agent;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public ServiceResponse configure(RegisterRequest request) {
        calls.add("configure " + request.mode + " " + request.action + " " + request.clientPackage + "/" + request.clientService);
        if (request.mode == 0 && request.clientService != null) {
            app.bindService(new Intent().setClassName(request.clientPackage, request.clientService), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    client = binder;
                    calls.add("registered " + register(binder, PACKAGE));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    client = null;
                }
            }, Context.BIND_AUTO_CREATE);
        }
        return new ServiceResponse(0, "configured");
    }

    @Override
    public ServiceResponse runCommand(String commandXml) {
        calls.add("runCommand " + commandXml);
        return new ServiceResponse(0, "done");
    }

    /**
     * TouchDown registers as an agent of packageName with the MDM client service; the status, 0
     * when accepted.
     */
    public static int register(IBinder client, String packageName) {
        ShadowBinder.setCallingUid(UID);
        try {
            return call(client, 1, request(packageName));
        } finally {
            ShadowBinder.setCallingUid(Process.myUid());
        }
    }

    /** The registration of an agent of packageName. */
    public static RegisterRequest request(String packageName) {
        RegisterRequest request = new RegisterRequest();
        request.packageName = packageName;
        request.className = COMPONENT.getClassName();
        return request;
    }

    /**
     * Calls IMDMClientService: register (1) with a request, requestConfiguration (4) without; the
     * status of the reply, -1 when it has none.
     */
    public static int call(IBinder client, int code, RegisterRequest request) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garravel.android.aidl.IMDMClientService");
            if (request != null) {
                data.writeInt(1);
                request.writeToParcel(data, 0);
            }
            client.transact(code, data, reply, 0);
            reply.readException();
            return reply.readInt() == 0 ? -1 : reply.readInt();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
