/*
 * No-argument callback that ActionClickListener runs when a dialog button is clicked.
 */
package com.nq.mdm.util;

public interface Action
{
    void execute();
}
