package unnamed;

public final class ExceptionLogTask implements java.lang.Runnable
{
    public final void run()
    {
        StatisticsInfo.postNetErrorInfo();
    }
}
