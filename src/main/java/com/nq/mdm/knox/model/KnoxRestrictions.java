package com.nq.mdm.knox.model;

/**
 * Built by parsePasswordPolicy and passed to setPasswordRule and setPasswordPolicy. Any int that
 * is never set stays 0, and enabled defaults to false.
 */
public final class KnoxRestrictions
{
  private boolean enabled;
  private int minLength;
  private int maxLength;
  private int minLetters;
  private int minDigits;
  private int minSymbols;
  private int history;
  private int timeout;
  private int maxAge;
  private int lockout;
  private int expiry;

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  public final void setEnabled(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
  }

  public final int getMinLength()
  {
    return this.minLength;
  }

  public final void setMinLength(int paramInt)
  {
    this.minLength = paramInt;
  }

  public final int getMaxLength() {
    return this.maxLength;
  }

  public final void setMaxLength(int paramInt) {
    this.maxLength = paramInt;
  }

  public final int getMinLetters() {
    return this.minLetters;
  }

  public final void setMinLetters(int paramInt) {
    this.minLetters = paramInt;
  }

  public final int getMinDigits() {
    return this.minDigits;
  }

  public final void setMinDigits(int paramInt) {
    this.minDigits = paramInt;
  }

  /**
   * minSymbols has a setter but no getter.
   */
  public final void setMinSymbols(int paramInt) {
    this.minSymbols = paramInt;
  }

  public final int getHistory() {
    return this.history;
  }

  public final void setHistory(int paramInt) {
    this.history = paramInt;
  }

  public final int getTimeout() {
    return this.timeout;
  }

  public final void setTimeout(int paramInt) {
    this.timeout = paramInt;
  }

  public final int getLockout() {
    return this.lockout;
  }

  public final void setLockout(int paramInt) {
    this.lockout = paramInt;
  }

  public final int getMaxAge() {
    return this.maxAge;
  }

  public final void setMaxAge(int paramInt) {
    this.maxAge = paramInt;
  }

  public final int getExpiry() {
    return this.expiry;
  }

  public final void setExpiry(int paramInt) {
    this.expiry = paramInt;
  }
}
