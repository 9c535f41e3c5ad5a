/*
 * Dialog click listener that runs the first of its actions, whichever button fired the click.
 */
package com.nq.mdm.util;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener
{

    private final Action[] actions;

    ActionClickListener(final Action[] actions)
    {
        this.actions = actions;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // An empty array or a null first entry makes the click do nothing.
        if (actions.length > 0 && actions[0] != null)
        {
            actions[0].execute();
        }
    }

}
