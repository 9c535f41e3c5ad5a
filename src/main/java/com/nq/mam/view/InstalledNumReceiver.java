/*
 * Toggles the installed-apps control from each count broadcast. A count of 0, or a missing num
 * extra, which defaults to 0, hides it; any other value, including a negative one, shows it.
 */
package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class InstalledNumReceiver extends BroadcastReceiver {
    final InstalledAppController owner;

    InstalledNumReceiver(InstalledAppController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final int num = intent.getIntExtra("num", 0);
        if (num == 0) {
            owner.hide();
        } else {
            owner.show();
        }
    }
}
