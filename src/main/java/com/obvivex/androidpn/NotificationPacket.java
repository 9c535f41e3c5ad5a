package com.obvivex.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A push notification: the IQ {@code <notification xmlns="androidpn:iq:notification">} with the
 * children id, apiKey, title and message.
 */
public final class NotificationPacket extends IQ {

	private String id;
	private String apiKey;
	private String title;
	private String message;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<notification xmlns=\"androidpn:iq:notification\">");
		appendElement(buf, "id", id);
		appendElement(buf, "apiKey", apiKey);
		appendElement(buf, "title", title);
		appendElement(buf, "message", message);
		buf.append("</notification>");
		return buf.toString();
	}

	private static void appendElement(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append('<').append(name).append('>')
					.append(StringUtils.escapeForXML(value))
					.append("</").append(name).append('>');
		}
	}
}
