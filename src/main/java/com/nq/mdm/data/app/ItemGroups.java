/*
 * A count plus a raw List that the constructor makes non-null and empty; count is a separate field
 * and is not derived from items.
 */
package com.nq.mdm.data.app;

import java.util.ArrayList;
import java.util.List;

public final class ItemGroups {

	public int count;
	public List items;

	public ItemGroups() {
		items = new ArrayList();
	}

}
