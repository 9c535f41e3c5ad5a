/*
 * Collects every part a parsed reply may carry, with one public field per part and every field
 * starting null. A reader must check each field for null, because a field is set only when its
 * part is filled in. entries and items are raw Lists, so their element types are not fixed here.
 */
package com.nq.mdm.data.app;

import com.nq.mdm.data.model.policy.EventInfo;
import com.nq.mdm.policy.model.HandlerGroup;
import com.nq.mdm.policy.model.PolicyBundle;

import java.util.List;

public final class DeviceProfile {

    public FileMeta fileMeta = null;

    public Limits limits = null;

    public NetworkConfig network = null;

    public Restrictions restrictions = null;

    public SyncMarker syncMarker = null;

    public Marker marker = null;

    public ResetMarker resetMarker = null;

    public Counter counter = null;

    public HandlerGroup deviceStatus = null;

    public PolicyBundle token = null;

    public EventInfo event = null;

    public DeviceConfig deviceConfig = null;

    public Category group = null;

    public List entries = null;

    public Dimensions dimensions = null;
    
    public Advert advert = null;

    public List items = null;
    
    public DownloadInfo update = null;

    public ItemGroups itemGroups = null;
}
