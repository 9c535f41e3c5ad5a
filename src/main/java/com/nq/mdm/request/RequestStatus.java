/*
 * Mutable result record of command id, retry count, error type and result code, all starting at 0.
 */
package com.nq.mdm.request;

/** 请求状态 */
public final class RequestStatus {
    public int commandId = 0;
    public int retryTimes = 0;
    public int errorType = 0;
    public int resultCode = 0;

	public RequestStatus(){};

	/**
	 * Fixes commandId at 1001 and zeroes both counters, keeping the given code.
	 */
	public RequestStatus(int resultCode) {
        this.commandId = 1001;
        this.retryTimes = 0;
        this.errorType = 0;
        this.resultCode = resultCode;		
	}
}
