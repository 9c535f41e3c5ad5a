package com.nq.mdm.activity.helper;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * ping https url.
 * 
 * 
 */
public final class HttpsProbeRunnable implements Runnable {
    private final String url;

    public HttpsProbeRunnable(String url) {
        this.url = url;
    }

    private static int successCount = 0;
    private static boolean running = true;

    private boolean probe(String tag) {
        boolean result = test();
        System.out.println(tag + " , " + Thread.currentThread().getName() + ",_suc = " + result + "," + successCount);
        if (result) {
            successCount++;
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

    public static int stopAndCount() {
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
