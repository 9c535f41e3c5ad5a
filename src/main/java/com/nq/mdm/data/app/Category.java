package com.nq.mdm.data.app;

import java.util.ArrayList;

/**
 * items starts as an empty raw list; total (the TotalCount) starts at 0.
 */
public final class Category {
    public int total;
    public ArrayList items = new ArrayList();

}
