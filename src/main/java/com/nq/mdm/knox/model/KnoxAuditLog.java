/*
 * Holds an audit log window: a start date, an end date and a raw List of entries. The list starts
 * empty and non-null, and setEntries replaces it with whatever is passed.
 */
package com.nq.mdm.knox.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class KnoxAuditLog
{
  private Date start;
  private Date end;
  private List entries = new ArrayList();

  public final List getEntries()
  {
    return this.entries;
  }

  public final void setEntries(List entries)
  {
    this.entries = entries;
  }

  public final void setStart(Date start)
  {
    this.start = start;
  }

  public final Date getStart()
  {
    return this.start;
  }

  public final void setEnd(Date end)
  {
    this.end = end;
  }

  public final Date getEnd()
  {
    return this.end;
  }
}
