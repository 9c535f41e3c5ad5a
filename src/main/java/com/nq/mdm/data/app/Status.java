/*
 * Pairs an int status code with a message string.
 */
package com.nq.mdm.data.app;

public final class Status {
    public int code;
    public String message;
}
