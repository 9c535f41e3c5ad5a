/*
 * Total, success and failure counts with a label; nothing checks that success plus failure equals
 * total.
 */
package com.nq.mdm.data.app;

public final class Stats {

    public int total;
    public int success;
    public int failure;
    public String label;
}
