/*
 * Holds the samsungData string that KnoxManager parses next into a KnoxSamsungModel.
 */
package com.nq.mdm.knox.model;

public final class KnoxPolicy
{
  private String samsungData;

  public final String getSamsungData()
  {
    return this.samsungData;
  }

  public final void setSamsungData(String samsungData)
  {
    this.samsungData = samsungData;
  }
}
