/*
 * Single-method interface for views that reload their content on request.
 */
package com.nq.mam.view;

public abstract interface Refreshable
{
  public abstract void refresh();
}
