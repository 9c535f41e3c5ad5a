/*
 * One entry of the license array read by injectLicense, where type "0" fills safe_license and any
 * other type fills knox_license.
 */
package com.nq.mdm.knox.model;

public final class KnoxValueItem
{
  private String value;
  /**
   * A null type makes injectLicense throw and return 0.
   */
  private String type;
  public String label = "";
  public String description = "";

  public final String getValue()
  {
    return this.value;
  }

  public final void setValue(String paramString)
  {
    this.value = paramString;
  }

  public final String getType()
  {
    return this.type;
  }

  public final void setType(String paramString)
  {
    this.type = paramString;
  }
}
