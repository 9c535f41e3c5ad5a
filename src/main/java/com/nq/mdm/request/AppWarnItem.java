package com.nq.mdm.request;

/** 应用告警项: one item of an AppliWarn request (3105) */
public final class AppWarnItem {
    public String strategyName;
    public String itemStrategyName;
    public String name;
    public int versionCode;
    public String versionName;
    public String publicKey;
    public String behaviorTime;
    public int level;
    public String className;
    public int index;
    public int strategyResult;
}
