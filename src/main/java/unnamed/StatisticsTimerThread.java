package unnamed;

/**
 * The daily statistics run: posts the counts, clears them and sets the next day's timer.
 */
public final class StatisticsTimerThread extends java.lang.Thread
{
    public final void run()
    {
        StatisticsInfo.postStatisticsInfo();
        StatisticsInfo.deleteStatistics(com.torlazo.hpe.Service.getContext());
        StatisticsInfo.setPostStatisticsTimer();
    }
}
