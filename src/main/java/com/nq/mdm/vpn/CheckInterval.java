package com.nq.mdm.vpn;

/**
 * 定义一个时间间隔枚举类型，用于系统每隔一段时间要定时检测到VPN的状态
 * CheckInterval defines the intervals for periodically checking if VPN is
 * always active
 */
enum CheckInterval {

    /**
     * 5分钟
     * check once in 5 minutes
     */
    FIVE_MIN(5 * 60 * 1000),
    /**
     * 10分钟
     * check once in 10 minutes
     */
    TEN_MIN(10 * 60 * 1000),
    /**
     * 15分钟
     * check once in 15 minutes
     */
    FIFTEEN_MIN(15 * 60 * 1000),
    /**
     * 30分钟
     * check once in 30 minutes
     */
    THIRTY_MIN(30 * 60 * 1000),
    /**
     * 用于测试
     * check once in 5 seconds, only for test
     */
    TEST_5_SEC(5 * 1000);

    /**
     * Values are milliseconds. The largest, 30 * 60 * 1000 = 1,800,000, fits in an int. TEST_5_SEC
     * is 5,000.
     */
    CheckInterval(int interval) {
        this.millis = interval;
    }

    /**
     * 毫秒
     * milliseconds
     */
    int millis;
}
