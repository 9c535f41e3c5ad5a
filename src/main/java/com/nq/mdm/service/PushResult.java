package com.nq.mdm.service;

/**
 * push命令执行结果，会缓存在本地直到执行了回传操作
 * push result will stay in local queue, until it is feedbacked
 */
public final class PushResult {
    /**
     * These three fields are sent back as flow_num_key, cmd and Result.
     */
    public String flowNum;
    public int cmd;
    public int result;
}
