/*
 * Holds the six JSON sections of a safe policy, and applySafePolicy and revokeSafePolicy skip any
 * null or empty one. containerJson feeds the browser list, appControl the restriction string, and
 * restrictionJson the app list. sdCardJson carries the sdCardFlag value, firewallJson triggers the
 * email list, and certJson supplies the password policy.
 */
package com.nq.mdm.knox.model;

public final class KnoxSafePolicy
{
  private String appControl;
  private String restrictionJson;
  private String containerJson;
  private String sdCardJson;
  private String firewallJson;
  private String certJson;

  public final String getAppControl()
  {
    return this.appControl;
  }

  public final void setAppControl(String appControl)
  {
    this.appControl = appControl;
  }

  public final String getRestrictionJson()
  {
    return this.restrictionJson;
  }

  public final void setRestrictionJson(String restrictionJson)
  {
    this.restrictionJson = restrictionJson;
  }

  public final String getContainerJson()
  {
    return this.containerJson;
  }

  public final void setContainerJson(String containerJson)
  {
    this.containerJson = containerJson;
  }

  public final String getSdCardJson()
  {
    return this.sdCardJson;
  }

  public final void setSdCardJson(String sdCardJson)
  {
    this.sdCardJson = sdCardJson;
  }

  public final String getFirewallJson()
  {
    return this.firewallJson;
  }

  public final void setFirewallJson(String firewallJson)
  {
    this.firewallJson = firewallJson;
  }

  public final String getCertJson()
  {
    return this.certJson;
  }

  public final void setCertJson(String certJson)
  {
    this.certJson = certJson;
  }
}
