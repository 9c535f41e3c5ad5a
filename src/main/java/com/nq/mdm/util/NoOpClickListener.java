/*
 * Dialog click listener whose onClick does nothing; showAlert uses it for its button.
 */
package com.nq.mdm.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
