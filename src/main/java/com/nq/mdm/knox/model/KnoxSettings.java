package com.nq.mdm.knox.model;

/**
 * Built by parseMailAccount and passed to addEmailAccount and deleteEmailAccount. Fields that are
 * never set stay null, 0 or false.
 */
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

  public final void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public final String getLabel()
  {
    return this.label;
  }

  public final void setLabel(String paramString)
  {
    this.label = paramString;
  }

  public final String getSummary()
  {
    return this.summary;
  }

  public final void setSummary(String paramString)
  {
    this.summary = paramString;
  }

  public final String getDetail() {
    return this.detail;
  }

  public final void setDetail(String paramString) {
    this.detail = paramString;
  }

  public final String getExtra() {
    return this.extra;
  }

  public final void setExtra(String paramString) {
    this.extra = paramString;
  }

  public final String getExt() {
    return this.ext;
  }

  public final void setExt(String paramString) {
    this.ext = paramString;
  }

  public final String getNote() {
    return this.note;
  }

  public final void setNote(String paramString) {
    this.note = paramString;
  }

  public final int getMode() {
    return this.mode;
  }

  public final void setMode(int paramInt) {
    this.mode = paramInt;
  }

  public final int getLevel() {
    return this.level;
  }

  public final void setLevel(int paramInt) {
    this.level = paramInt;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final void setEnabled(boolean paramBoolean) {
    this.enabled = paramBoolean;
  }

  public final boolean isAllowed() {
    return this.allowed;
  }

  public final void setAllowed(boolean paramBoolean) {
    this.allowed = paramBoolean;
  }

  public final boolean isRequired() {
    return this.required;
  }

  public final void setRequired(boolean paramBoolean) {
    this.required = paramBoolean;
  }
}
