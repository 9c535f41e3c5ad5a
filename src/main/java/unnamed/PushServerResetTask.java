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
            com.torlazo.hpe.Service.engineAdapter.nmsRestPushSeverInfo(com.torlazo.hpe.Service.pushServerHost, com.torlazo.hpe.Service.pushServerPort, com.torlazo.hpe.Service.pushServerBackupHost, com.torlazo.hpe.Service.pushServerBackupPort, com.torlazo.hpe.Service.pushServerType);
            com.torlazo.hpe.SDK.onRegister(this.context);
        }
    }
}
