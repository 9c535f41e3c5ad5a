package com.nq.mdm.data.app;

import java.util.ArrayList;

/**
 * items starts as an empty raw list; id starts at 0.
 */
public final class Category {
    public int id;
    public ArrayList items = new ArrayList();

}
