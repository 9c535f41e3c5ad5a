/*
 * Runs the engine start-up sequence for a Service on whatever thread executes it. It prepares
 * setup, attaches and prepares the engine context, builds the shared engine adapter and inits its
 * system, then loads settings, apps, timers and connection in that order. Only after all of these
 * does it clear the service's initializing flag and log the build number.
 */
package unnamed;

import com.torlazo.hpe.jni.HpnsEngineAdapter;

public final class EngineInitTask implements java.lang.Runnable
{
    private com.torlazo.hpe.Service service;

    public EngineInitTask(final com.torlazo.hpe.Service service) 
    {
        this.service = service;
    }

    public final void run()
    {
        EngineSetup.prepare();
        com.torlazo.hpe.Service.attachContext(this.service, com.torlazo.hpe.Service.getEngineContext());
        com.torlazo.hpe.Service.prepareEngineContext(com.torlazo.hpe.Service.getEngineContext());
        // The adapter is published as a static field, so other classes that read
        // Service.engineAdapter see it only from this point on.
        com.torlazo.hpe.Service.engineAdapter = new HpnsEngineAdapter(com.torlazo.hpe.Service.getEngineContext());
        com.torlazo.hpe.Service.engineAdapter.nmsSystemInit();
        com.torlazo.hpe.Service.initSettings(this.service);
        com.torlazo.hpe.Service.initApps(this.service);
        com.torlazo.hpe.Service.initTimers(this.service);
        com.torlazo.hpe.Service.initConnection(this.service);
        com.torlazo.hpe.Service.setInitializing(this.service, false);
        HpnsLog.info("HpnsService", "PN svn number is: " + com.torlazo.hpe.Service.getSvnNumber(this.service) + ",SDK ver: " + 10);
    }
}
