package unnamed;

import java.net.InetAddress;

/**
 * Resolves the push server's name and hands the address to the engine (0 when it fails).
 */
public final class DnsLookupTask implements java.lang.Runnable
{
    private String domain;

    public DnsLookupTask(final String domain)
    {
        this.domain = domain;
    }

    public final void run()
    {
        long ip = 0L;
        try
        {
            ip = HpnsCommonUtils.ipToLong(InetAddress.getByName(this.domain).getHostAddress());
        } catch (Exception ex)
        {
            HpnsLog.error("HpnsDns", "lookup of " + this.domain + " failed: " + ex);
        }
        HpnsLog.info("HpnsDns", "lookup of " + this.domain + " gives " + ip);
        if (com.torlazo.hpe.Service.engineAdapter != null)
        {
            com.torlazo.hpe.Service.engineAdapter.nmsProcessDnsResult((int) ip);
        }
    }
}
