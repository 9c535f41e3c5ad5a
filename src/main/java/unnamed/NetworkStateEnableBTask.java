/*
 * Timer task that, when it fires, sets HpnsNetworkStateReceiver.canScheduleDown back to true.
 */
package unnamed;

public final class NetworkStateEnableBTask extends java.util.TimerTask
{
    public final void run()
    {
    	com.torlazo.hpe.receiver.HpnsNetworkStateReceiver.canScheduleDown = true;
    }
}
