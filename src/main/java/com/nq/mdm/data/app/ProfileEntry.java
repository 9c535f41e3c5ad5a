/*
 * Holds a label, an int level, a key and an icon string.
 */
package com.nq.mdm.data.app;

public final class ProfileEntry {

    public String label;
    public int level;
    public String key;
    public String icon;
}
