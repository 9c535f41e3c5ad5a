/*
 * Wraps one int count, which starts at 0.
 */
package com.nq.mdm.data.app;

public final class Counter {
    public int count;
}
