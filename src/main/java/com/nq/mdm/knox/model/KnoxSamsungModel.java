/*
 * Holds the three parts of samsungData: valueArray feeds injectLicense, while safeJson and
 * profileJson feed applySafePolicy and applyKnoxPolicy, which store them for revoking.
 */
package com.nq.mdm.knox.model;

public final class KnoxSamsungModel
{
  private String valueArray;
  private String safeJson;
  private String profileJson;

  public final String getValueArray()
  {
    return this.valueArray;
  }

  public final void setValueArray(String paramString)
  {
    this.valueArray = paramString;
  }

  public final String getSafeJson()
  {
    return this.safeJson;
  }

  public final void setSafeJson(String safeJson)
  {
    this.safeJson = safeJson;
  }

  public final String getProfileJson()
  {
    return this.profileJson;
  }

  public final void setProfileJson(String profileJson)
  {
    this.profileJson = profileJson;
  }
}
