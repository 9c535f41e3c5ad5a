package com.nq.mdm.activity.helper;

/**
 * callback.
 * 
 */
public interface Callback {
}
