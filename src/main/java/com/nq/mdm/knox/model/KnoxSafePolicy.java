package com.nq.mdm.knox.model;

/**
 * Six sections for applySafePolicy and revokeSafePolicy. An empty or null section is skipped, and
 * sdCardJson must carry an int "sdCardFlag".
 */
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

  public final void setAppControl(String paramString)
  {
    this.appControl = paramString;
  }

  public final String getRestrictionJson()
  {
    return this.restrictionJson;
  }

  public final void setRestrictionJson(String paramString)
  {
    this.restrictionJson = paramString;
  }

  public final String getContainerJson()
  {
    return this.containerJson;
  }

  public final void setContainerJson(String paramString)
  {
    this.containerJson = paramString;
  }

  public final String getSdCardJson()
  {
    return this.sdCardJson;
  }

  public final void setSdCardJson(String paramString)
  {
    this.sdCardJson = paramString;
  }

  public final String getFirewallJson()
  {
    return this.firewallJson;
  }

  public final void setFirewallJson(String paramString)
  {
    this.firewallJson = paramString;
  }

  public final String getCertJson()
  {
    return this.certJson;
  }

  public final void setCertJson(String paramString)
  {
    this.certJson = paramString;
  }
}
