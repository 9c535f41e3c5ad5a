/*
 * Deferred job that, if the engine adapter exists by the time it runs, pushes the server DNS, IP,
 * port, IP count and TCP port held in Service's static fields into the engine and then calls
 * SDK.onRegister. If the adapter is still null it does nothing at all.
 */
package unnamed;

public final class PushServerResetTask implements java.lang.Runnable
{
    private android.content.Context context;

    public PushServerResetTask(final android.content.Context context) 
    {
        this.context = context;
    }

    public final void run()
    {
        if (com.torlazo.hpe.Service.engineAdapter != null)
        {
            HpnsLog.info("HpnsSDK", "After 12s, service is running, mEngineAdapter is not null,reset push server");
            com.torlazo.hpe.Service.engineAdapter.nmsRestPushSeverInfo(com.torlazo.hpe.Service.serverDns, com.torlazo.hpe.Service.serverIp, com.torlazo.hpe.Service.serverPort, com.torlazo.hpe.Service.serverIpCount, com.torlazo.hpe.Service.serverTcpPort);
            com.torlazo.hpe.SDK.onRegister(this.context);
        }
    }
}
