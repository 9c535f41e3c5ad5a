package com.nq.mdm.activity.helper;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * ping https url.
 * 
 * 
 */
public final class SpeedTestRequest implements Runnable {
    private final String url;

    public SpeedTestRequest(String url) {
        this.url = url;
    }

    private static int successCount = 0;
    private static volatile boolean running = true;

    private boolean probe(String tag) {
        boolean result = test();
        System.out.println(tag + " , " + Thread.currentThread().getName() + ",_suc = " + result + "," + successCount);
        if (result) {
            synchronized (SpeedTestRequest.class) {
                successCount++;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean test() { // ping https,return true when ping is success
        boolean result = true;
        HttpsURLConnection con = null;
        try {
            con = (HttpsURLConnection) new URL(url).openConnection();
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[] {new TrustAllManager()}, null);
            con.setSSLSocketFactory(ssl.getSocketFactory());
            con.setHostnameVerifier(new AllowAllHostnameVerifier());
            con.setConnectTimeout(10 * 1000);
            con.setReadTimeout(10 * 1000);

            con.connect();
            int responseCode = con.getResponseCode();
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                result = false;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            result = false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }

    public static void reset() {
        running = true;
        successCount = 0;
    }

    public static synchronized int stopAndCount() {
        running = false;
        System.out.println("sCount = " + successCount);
        return successCount;
    }

    @Override
    public void run() {
        while (running) {
            probe(Thread.currentThread().getName());
        }
    }
}
