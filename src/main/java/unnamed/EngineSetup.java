package unnamed;

public final class EngineSetup
{
    /**
     * The engine thread works in the background, below the app's own threads.
     */
    public static void prepare()
    {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }
}
