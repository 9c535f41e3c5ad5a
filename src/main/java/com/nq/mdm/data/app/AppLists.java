package com.nq.mdm.data.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Allowed and forbidden app lists
 * 
 */
public final class AppLists {

    /** Allowed app list */
    public List allowed = null;
    /** Forbidden app list */
    public List forbidden = null;
    
    /**
     * Both lists start empty, not null, so callers can add without a check.
     */
    public AppLists() {
    	allowed = new ArrayList();
    	forbidden = new ArrayList();
    }
}
