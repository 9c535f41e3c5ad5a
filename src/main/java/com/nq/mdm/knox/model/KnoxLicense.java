package com.nq.mdm.knox.model;

import java.io.Serializable;

/**
 * The two-argument constructor sets key and value (the package name the store looks rows up by)
 * and type, leaving extra null. key has a setter but no getter.
 */
public final class KnoxLicense
  implements Serializable, Comparable<KnoxLicense>
{
  private String key;
  private String value;
  private String extra;
  private String type;

  public KnoxLicense()
  {
  }

  public KnoxLicense(String paramString1, String paramString2)
  {
    this.key = paramString1;
    this.value = paramString1;
    this.extra = null;
    this.type = paramString2;
  }
  


  public final String getValue() {
    return this.value;
  }

  public final void setKey(String paramString)
  {
    this.key = paramString;
  }

  public final String getType()
  {
    return this.type;
  }

  public final void setValue(String paramString)
  {
    this.value = paramString;
  }

  public final void setExtra(String paramString)
  {
    this.extra = paramString;
  }

  /**
   * Ordering is by value alone, so value must be set on both objects being compared.
   */
  public final int compareTo(KnoxLicense paramLicense)
  {
    return this.value.compareTo(paramLicense.value);
  }

  public final void setType(String paramString)
  {
    this.type = paramString;
  }
}
