/*
 * Holds one parsed policy group. KnoxManager passes id with apps to the URL and browser list
 * calls, and devices with users to the firewall rule calls. The raw lists are stored as given, and
 * name has a setter but no getter.
 */
package com.nq.mdm.knox.model;

import java.util.List;

public final class KnoxPolicyGroup
{
  private String id;
  private List apps;
  private List devices;
  private List users;
  private String name;

  public final String getId()
  {
    return this.id;
  }

  public final void setId(String id)
  {
    this.id = id;
  }

  public final List getApps()
  {
    return this.apps;
  }

  public final void setApps(List apps)
  {
    this.apps = apps;
  }

  public final List getUsers() {
    return this.users;
  }

  public final void setUsers(List users) {
    this.users = users;
  }

  public final List getDevices() {
    return this.devices;
  }

  public final void setDevices(List devices) {
    this.devices = devices;
  }

  public final void setName(String name) {
    this.name = name;
  }
}
