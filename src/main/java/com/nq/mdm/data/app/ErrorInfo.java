/*
 * Pairs an int error code with its message; neither field has a default beyond 0 or null.
 */
package com.nq.mdm.data.app;

public final class ErrorInfo {
    public int code;
    public String message;
}
