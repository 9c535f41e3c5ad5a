/*
 * Timer task that, when it fires, sets HpnsNetworkStateReceiver.canScheduleUp back to true.
 */
package unnamed;

public final class NetworkStateEnableATask extends java.util.TimerTask
{
    public final void run()
    {
        com.torlazo.hpe.receiver.HpnsNetworkStateReceiver.canScheduleUp = true;
    }
}
