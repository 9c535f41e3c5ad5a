/*
 * Fetches one image in the background, caches it as a soft reference and sends it to the handler.
 * When the fetch yields null, nothing is cached or sent, so the callback never fires.
 */
package com.nq.mam.appinstall;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoadThread extends Thread
{
	final AsyncImageLoader loader;
	private final String url;
	private final Handler handler;

	ImageLoadThread(AsyncImageLoader loader, String url, Handler handler)
	{
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	public final void run()
	{
		Drawable drawable = this.loader.fetchDrawable(this.url);
		if (drawable != null)
		{
			this.loader.cache.put(this.url, new SoftReference(drawable));
			Message message = this.handler.obtainMessage(0, drawable);
			this.handler.sendMessage(message);
		}
	}
}
