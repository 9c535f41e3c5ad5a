package com.nq.mdm.activity.helper;

/**
 * result task.
 * 
 * 
 */
public interface ResultTask {
    /** run the result task.
     * @return the task result. */
    Object compute();
}
