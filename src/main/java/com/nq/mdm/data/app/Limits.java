/*
 * Four int limits; the one-argument constructor sets only mode, so the other three stay 0.
 */
package com.nq.mdm.data.app;

public final class Limits {

    public int mode;
    public int retryCount;
    public int interval;
    public int duration;

    public Limits() {}

    public Limits(int mode) {
        this.mode = mode;
    }

}
