// Stand-in for the Baidu map SDK (not served by any registry): the manager's status callback.
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
