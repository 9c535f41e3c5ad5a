/*
 * Plain holder for a message's title, content, priority and sort order, set and read through
 * simple accessors. sortOrder can be set but has no getter, so only the setter touches it.
 */
package com.nq.mdm.model;

/**
 * 消息项
 *
 */
public final class MessageItem {
	private String title;
	private String content;
	private int priority;
	private int sortOrder;
	
	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getContent() {
		return content;
	}

	public final int getPriority() {
		return priority;
	}
}
