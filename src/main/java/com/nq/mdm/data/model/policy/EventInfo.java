package com.nq.mdm.data.model.policy;

/**
 * An event of a reply; no reply block fills it and nothing reads it.
 */
public final class EventInfo {
}
