/*
 * Account values parsed from a profile's knoxLicense section, passed to addEmailAccount when
 * applying and to deleteEmailAccount when revoking. The class makes no checks: strings start null,
 * ints start 0 and booleans start false until set, and each setter stores its argument unchanged.
 */
package com.nq.mdm.knox.model;

public final class KnoxSettings
{
  private String title;
  private String label;
  private String summary;
  private String detail;
  private String note;
  private String extra;
  private String ext;
  private int mode;
  private int level;
  private boolean enabled;
  private boolean allowed;
  private boolean required;

  public final String getTitle()
  {
    return this.title;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final String getLabel()
  {
    return this.label;
  }

  public final void setLabel(String label)
  {
    this.label = label;
  }

  public final String getSummary()
  {
    return this.summary;
  }

  public final void setSummary(String summary)
  {
    this.summary = summary;
  }

  public final String getDetail() {
    return this.detail;
  }

  public final void setDetail(String detail) {
    this.detail = detail;
  }

  public final String getExtra() {
    return this.extra;
  }

  public final void setExtra(String extra) {
    this.extra = extra;
  }

  public final String getExt() {
    return this.ext;
  }

  public final void setExt(String ext) {
    this.ext = ext;
  }

  public final String getNote() {
    return this.note;
  }

  public final void setNote(String note) {
    this.note = note;
  }

  public final int getMode() {
    return this.mode;
  }

  public final void setMode(int mode) {
    this.mode = mode;
  }

  public final int getLevel() {
    return this.level;
  }

  public final void setLevel(int level) {
    this.level = level;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final boolean isAllowed() {
    return this.allowed;
  }

  public final void setAllowed(boolean allowed) {
    this.allowed = allowed;
  }

  public final boolean isRequired() {
    return this.required;
  }

  public final void setRequired(boolean required) {
    this.required = required;
  }
}
