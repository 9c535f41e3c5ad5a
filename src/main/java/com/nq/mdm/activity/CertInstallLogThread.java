/*
 * Background thread that clears the logcat buffer, then tails the CertInstaller tag and keeps the
 * credential name from the latest "credential is added:" line. The owner reads the name through
 * getCredentialName and ends the tail with stopLogcat. Destroying the process ends the stream that
 * run is reading, so its loop stops.
 */
package com.nq.mdm.activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class CertInstallLogThread extends Thread
{
    final CertInstallActivity activity;
    private Process logcatProcess;
    private String credentialName;
    private CertInstallLogThread(CertInstallActivity certInstallActivity)
    {
        credentialName = null;
        activity = certInstallActivity;
    }
    
    /**
     * The byte argument is never read; it only gives package code a constructor besides the
     * private one.
     */
    CertInstallLogThread(CertInstallActivity activity, byte marker) {
		this(activity);
	}

    public final String getCredentialName()
    {
        return credentialName;
    }

    public final void stopLogcat()
    {
        // null when logcat could not be started
        if (logcatProcess != null)
            logcatProcess.destroy();
    }

    @Override
    public final void run()
    {
        Runtime runtime = Runtime.getRuntime();
        try
        {
            runtime.exec("logcat -c");
            logcatProcess = runtime.exec("logcat -s CertInstaller");
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
            String line;
            do
            {
                if((line = reader.readLine()) == null)
                    break;
                
                if(line != null && line.contains("credential is added:"))
                    credentialName = line.substring(line.lastIndexOf(":") + 2);
            } while(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
