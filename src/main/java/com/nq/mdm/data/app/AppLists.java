package com.nq.mdm.data.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Package entries (App Type 1) and action entries (App Type 2) of a white or black list
 * 
 */
public final class AppLists {

    /** Package entries */
    public List pkgApps = null;
    /** Action entries */
    public List actionApps = null;
    
    /**
     * Both lists start empty, not null, so callers can add without a check.
     */
    public AppLists() {
    	pkgApps = new ArrayList();
    	actionApps = new ArrayList();
    }
}
