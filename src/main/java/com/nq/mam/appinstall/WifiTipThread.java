/*
 * Reads the push-app tip table off the calling thread. If the table has any rows,
 * ShowWifiTipRunnable is posted to the supplied handler 10 seconds later.
 */
package com.nq.mam.appinstall;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.PushAppDao;

import java.util.List;

final class WifiTipThread extends Thread
{
	private final Context context;
	private final Handler handler;

	WifiTipThread(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}

	public final void run()
	{
		PushAppDao dao = DaoProvider.getPushAppInfoTipDao(this.context);
		if (dao != null)
		{
			List appTips = dao.findAll();
			if ((appTips != null) && (appTips.size() > 0))
			{
				this.handler.postDelayed(new ShowWifiTipRunnable(this, this.context), 10000L);
			}
			// The DAO is closed whether or not a tip was scheduled; the delayed runnable does not
			// use it.
			dao.close();
		}
	}
}
