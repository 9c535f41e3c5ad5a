/*
 * Password rule values parsed from a policy section and passed whole to setPasswordRule or
 * setPasswordPolicy. No range checks are made here: every int starts at 0 and enabled starts false
 * until a setter runs, so an unset field reaches the helper as 0 or false.
 */
package com.nq.mdm.knox.model;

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

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final int getMinLength()
  {
    return this.minLength;
  }

  public final void setMinLength(int minLength)
  {
    this.minLength = minLength;
  }

  public final int getMaxLength() {
    return this.maxLength;
  }

  public final void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public final int getMinLetters() {
    return this.minLetters;
  }

  public final void setMinLetters(int minLetters) {
    this.minLetters = minLetters;
  }

  public final int getMinDigits() {
    return this.minDigits;
  }

  public final void setMinDigits(int minDigits) {
    this.minDigits = minDigits;
  }

  /**
   * minSymbols has a setter but no getter, so a value set here cannot be read back through this
   * class.
   */
  public final void setMinSymbols(int minSymbols) {
    this.minSymbols = minSymbols;
  }

  public final int getHistory() {
    return this.history;
  }

  public final void setHistory(int history) {
    this.history = history;
  }

  public final int getTimeout() {
    return this.timeout;
  }

  public final void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public final int getLockout() {
    return this.lockout;
  }

  public final void setLockout(int lockout) {
    this.lockout = lockout;
  }

  public final int getMaxAge() {
    return this.maxAge;
  }

  public final void setMaxAge(int maxAge) {
    this.maxAge = maxAge;
  }

  public final int getExpiry() {
    return this.expiry;
  }

  public final void setExpiry(int expiry) {
    this.expiry = expiry;
  }
}
