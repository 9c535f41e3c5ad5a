/*
 * Holds request input: a ContentValues map that buildXml methods read by key, and a raw list that
 * both constructors start empty.
 */
package com.nq.mdm.request;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/** 请求数据 */
public final class RequestData {
    public ContentValues values = null;
    public List items = null;

	public RequestData(){
		values = new ContentValues();
		items = new ArrayList();
	}

	public RequestData(ContentValues values) {
		this.values = values;
		this.items = new ArrayList();		
	}
}
