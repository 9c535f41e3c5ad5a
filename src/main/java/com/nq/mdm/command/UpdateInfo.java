/*
 * Holds the operate flag that UpdateCheckHandler parses from its payload, together with the
 * handler that created it.
 */
package com.nq.mdm.command;

public final class UpdateInfo{
    String operate; 

    final UpdateCheckHandler handler;

    public UpdateInfo(UpdateCheckHandler handler) {
        this.handler = handler;
    }

    /**
     * getter
     */
    public String getOperate() {
        return operate;
    }
}
