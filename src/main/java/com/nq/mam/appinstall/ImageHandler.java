/*
 * Delivers the drawable that ImageLoadThread sends as message.obj to the callback, along with the
 * index given to loadDrawable. It runs on the looper of the thread that created it.
 */
package com.nq.mam.appinstall;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler
{
	final AsyncImageLoader loader;
	private final DrawableCallback callback;
	private final String url;
	private final int index;

	ImageHandler(AsyncImageLoader loader, DrawableCallback callback, String url, int index)
	{
		this.loader = loader;
		this.callback = callback;
		this.url = url;
		this.index = index;
	}

	public final void handleMessage(Message message)
	{
		this.callback.onDrawableLoaded((Drawable) message.obj, this.index);
	}
}
