/*
 * Callback for a task's start, finish and cancel, each also offered with a JSON response string.
 */
package com.nq.mdm.util;

/**
 * callback of task.
 */
public interface TaskCallback {
    void onStart();

    void onFinish();

    void onCancel();

    void onStart(String jsonResp);

    void onFinish(String jsonResp);

    void onCancel(String jsonResp);
}
