/*
 * Runs OperatorOrderExecutor.executeOrder with new Limits(3107), then starts the system uninstall
 * screen for each listed package through an Intent.ACTION_DELETE with a package: URI.
 */
package com.nq.mdm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.Limits;

import java.util.Iterator;
import java.util.List;

final class UninstallTask implements Runnable {

    private final Context context;
    private final List packageNames;

    UninstallTask(final Context context, final List packageNames) {
        this.context = context;
        this.packageNames = packageNames;
    }

    @Override
    public final void run() {
        OperatorOrderExecutor.executeOrder(context, new Limits(3107));
        final Iterator iterator = packageNames.iterator();
        while (iterator.hasNext()) {
            // Each list element is turned into text by string concatenation.
            final Uri packageUri = Uri.parse("package:" + iterator.next());
            final Intent deleteIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            // FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that may not be an
            // Activity.
            deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(deleteIntent);
        }
    }
}
