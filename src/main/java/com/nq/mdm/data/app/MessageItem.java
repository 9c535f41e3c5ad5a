package com.nq.mdm.data.app;

/**
 * One message of the message centre. type is the sender (From: 0, 1 or 2, a PlatformType),
 * readFlag the MessageStatus ("0" unread, "1" read).
 */
public final class MessageItem {
    public String id;
    public String date;
    public String type;
    public String body;
    public String readFlag;
    public String resourceUri;
    public String uuid;
}
