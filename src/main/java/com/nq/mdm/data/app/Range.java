/*
 * A pair of int bounds, both 0 by default; nothing here requires min to be no greater than max.
 */
package com.nq.mdm.data.app;

public final class Range {

    public int min, max;
}
