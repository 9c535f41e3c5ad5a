// Stand-in for the Baidu map SDK (not served by any registry): the engine manager. There is no
// engine or key check here; it only records its state, and never reports an error to its listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context context;
    private MKGeneralListener listener;
    private boolean running;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(MKGeneralListener listener) {
        this.listener = listener;
        return true;
    }

    public boolean start() {
        running = true;
        return true;
    }

    public boolean stop() {
        running = false;
        return true;
    }

    public void destroy() {
        running = false;
        listener = null;
    }
}
