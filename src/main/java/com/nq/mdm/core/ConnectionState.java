/*
 * Lists the three connection states, each pairing a numeric code (0, 1, 2) with a string resource
 * for its message; toString yields the code, and messageFor maps a code back to that message.
 */
package com.nq.mdm.core;

import android.content.Context;

import com.nq.mdm.R;

public enum ConnectionState {
    DISCONNECTED(0,R.string.notconnected),CONNECTING(1,R.string.connecting),CONNECTED(2,R.string.connected);
    
    private int code;
    private int messageResId;
    private ConnectionState(int code, int messageResId){
        this.code = code;
        this.messageResId = messageResId;
    }
    
    @Override
    public final String toString() {
        return String.valueOf(code);
    }
    
    /**
     * Returns null when no state has the given code, for example messageFor(context, 7).
     */
    public static final String messageFor(final Context context, int code) {
        for (ConnectionState state : ConnectionState.values()) {
            if (state.code == code){
                return context.getString(state.messageResId);
            }
        }
        return null;
    }  
}
