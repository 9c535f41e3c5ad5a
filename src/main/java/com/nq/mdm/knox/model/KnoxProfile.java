/*
 * Holds the five JSON sections of a Knox profile, and KnoxManager skips any section that is null
 * or empty. safeLicense feeds the URL list, knoxLicense the email account, sdCardPolicy the
 * password rule, appPolicy the permission string, and certPolicy the firewall rules, in both
 * applyKnoxPolicy and revokeKnoxPolicy.
 */
package com.nq.mdm.knox.model;

public final class KnoxProfile
{
  private String safeLicense;
  private String knoxLicense;
  private String sdCardPolicy;
  private String appPolicy;
  private String certPolicy;

  public final String getSafeLicense()
  {
    return this.safeLicense;
  }

  public final void setSafeLicense(String paramString)
  {
    this.safeLicense = paramString;
  }

  public final String getKnoxLicense()
  {
    return this.knoxLicense;
  }

  public final void setKnoxLicense(String paramString)
  {
    this.knoxLicense = paramString;
  }

  public final String getSdCardPolicy()
  {
    return this.sdCardPolicy;
  }

  public final void setSdCardPolicy(String sdCardPolicy)
  {
    this.sdCardPolicy = sdCardPolicy;
  }

  public final String getAppPolicy()
  {
    return this.appPolicy;
  }

  public final void setAppPolicy(String appPolicy)
  {
    this.appPolicy = appPolicy;
  }

  public final String getCertPolicy()
  {
    return this.certPolicy;
  }

  public final void setCertPolicy(String certPolicy)
  {
    this.certPolicy = certPolicy;
  }

}
