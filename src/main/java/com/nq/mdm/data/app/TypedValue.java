/*
 * A string value tagged with an int kind; both fields are public.
 */
package com.nq.mdm.data.app;

public final class TypedValue {

    public int kind;
    public String value;
}
