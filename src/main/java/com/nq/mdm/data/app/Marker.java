/*
 * Has no fields, so an instance can signal only by being present rather than null.
 */
package com.nq.mdm.data.app;

public final class Marker {

}
