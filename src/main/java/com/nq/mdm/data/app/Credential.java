/*
 * Groups an account, its password and an int type as public fields.
 */
package com.nq.mdm.data.app;

public final class Credential {
    public String account;
    public String password;
    public int type;
}
