package com.nq.mdm.activity.helper;

/**
 * delay task.
 * 
 */
public interface DelayTask {
    /** execute the delay task. */
    void execute();
}
