package com.nq.mam.download;

/**
 * 功能描述：结果代码。
 */
public enum ResultCode {

    /** 默认代码。 */
    RESULT_OK_NO_DATA(0, null),

    /** 默认代码。 */
    RESULT_OK(1, null),

    /** 连接错误。 */
    RESULT_CONNECT_ERROR(61, "连接服务器出错！");

    private int code;

    private String message;

    /**
     * 内部构造函数。
     *
     * @param code
     *            结果代码
     * @param message
     *            结果消息
     */
    private ResultCode(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 获取相应的结果信息。
     *
     * @param code 结果代码
     * @return 结果信息
     */
    public static final String messageForCode(final int code) {

        // Linear scan over all constants. Codes 0 and 1 return a null message. Example: 61 gives
        // the connection-error text.
        for (ResultCode res : values()) {
            if (res.code == code) {
                return res.message;
            }
        }
        // Any code with no constant, for example 99, gets this prefix followed by "99".
        return "未知错误:" + code;
    }
}
