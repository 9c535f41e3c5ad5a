/*
 * Runnable that defers Service.handleStart for the given service to whatever thread or handler
 * runs it.
 */
package unnamed;

public final class ServiceStartTask implements java.lang.Runnable
{
    private com.torlazo.hpe.Service service;

    public ServiceStartTask(final com.torlazo.hpe.Service service) 
    {
        this.service = service;
    }

    public final void run()
    {
        com.torlazo.hpe.Service.handleStart(this.service);
    }
}
