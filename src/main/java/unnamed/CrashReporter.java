/*
 * Acts as an uncaught-exception handler that turns a crash into one error log entry and then ends
 * the process. The entry holds the platform SDK level, the brand and model, the channel id and
 * major.minor version from the shared engine adapter, and the full stack trace.
 */
package unnamed;

public final class CrashReporter implements java.lang.Thread.UncaughtExceptionHandler
{
    public final void uncaughtException(java.lang.Thread thread, java.lang.Throwable ex)
    {
        java.io.StringWriter writer = (new java.io.StringWriter());
        ex.printStackTrace(new java.io.PrintWriter(writer));
        java.lang.StringBuilder builder = (new java.lang.StringBuilder());
        builder.append("Version code is " + android.os.Build.VERSION.SDK_INT + "\n");
        builder.append("Model is " + android.os.Build.BRAND + "-");
        builder.append(android.os.Build.MODEL + "\n");
        // Requires Service.engineAdapter to be set already, since the channel id and version are
        // read from it with no null check.
        builder.append("ChannelId is " + com.torlazo.hpe.Service.engineAdapter.nmsGetchannelId() + "\n");
        builder.append("HPNS Version is " + com.torlazo.hpe.Service.engineAdapter.nmsGetMajorVersion() + ".");
        builder.append(com.torlazo.hpe.Service.engineAdapter.nmsGetMinorVersion());
        builder.append(writer.toString());
        builder.append("\n");
        HpnsLog.error("HpnsService", "Catch Exception: " + builder.toString());
        // The process is killed by its own pid right after logging, so no other handler ever sees
        // the exception.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
