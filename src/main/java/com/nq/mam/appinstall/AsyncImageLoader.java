/*
 * Turns image URLs into Drawables, keeping soft references to them in a map keyed by URL.
 * loadDrawable returns a cached drawable whose reference is still live; otherwise it starts an
 * ImageLoadThread, given this loader, the URL and an ImageHandler wrapping the callback and index,
 * and returns null. fetchDrawable does the blocking fetch and decode, and frees part of the cache
 * when memory runs out.
 */
package com.nq.mam.appinstall;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AsyncImageLoader
{
	ConcurrentHashMap cache = new ConcurrentHashMap();

	public final Drawable fetchDrawable(String imageUrl)
	{
		InputStream input = null;
		try
		{
			URL url = new URL(imageUrl);
			input = (InputStream) url.getContent();
		}
		catch (MalformedURLException e)
		{
		}
		catch (IOException e)
		{
		}
		try
		{
			return Drawable.createFromStream(input, "src");
		}
		catch (OutOfMemoryError err)
		{
			// Out of memory: free roughly a third of the cached bitmaps and try again
			Set keys = this.cache.keySet();
			int totalSize = keys.size();
			int i = 0;
			List toBeRemoved = new ArrayList();
			Iterator it = keys.iterator();
			while (it.hasNext())
			{
				toBeRemoved.add((String) it.next());
				// Each key is added before this check, so with 9 keys the limit is 3 and five keys
				// are taken: i runs 0 to 4 before 4 > 3 breaks.
				if (i > totalSize / 3)
				{
					break;
				}
				i++;
			}
			Iterator iterator = toBeRemoved.iterator();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				SoftReference<Drawable> softRef = (SoftReference) this.cache.remove(key);
				BitmapDrawable drawable = (BitmapDrawable) softRef.get();
				if ((drawable != null) && (drawable.getBitmap() != null))
				{
					drawable.getBitmap().recycle();
				}
			}
			// Retries by recursion after the bitmaps are recycled.
			return fetchDrawable(imageUrl);
		}
	}

	public final Drawable loadDrawable(String imageUrl, DrawableCallback imageCallback, int index)
	{
		if (this.cache.containsKey(imageUrl))
		{
			SoftReference softReference = (SoftReference) this.cache.get(imageUrl);

			Drawable drawable = (Drawable) softReference.get();
			if (drawable != null)
			{
				return drawable;
			}
		}
		Handler handler = new ImageHandler(this, imageCallback, imageUrl, index);

		Thread thread = new ImageLoadThread(this, imageUrl, handler);
		thread.start();

		// Null whenever the load was passed to the thread.
		return null;
	}
}
