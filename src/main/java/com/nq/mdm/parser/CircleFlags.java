/*
 * Holds the flags CircleOperoParser sets at each Item start and clears at its end, one flag per
 * named section; all five start false.
 */
package com.nq.mdm.parser;

public final class CircleFlags {

    final CircleOperoParser outer;
    boolean inCallRecordCircle;
    boolean inContactsCircle;
    boolean inNetStraCircle;
    boolean inScanCircle;
    boolean inSmsCircle;

    public CircleFlags(CircleOperoParser outer) {
        this.outer = outer;
        this.inNetStraCircle = false;
        this.inContactsCircle = false;
        this.inCallRecordCircle = false;
        this.inSmsCircle = false;
        this.inScanCircle = false;
    }
}
