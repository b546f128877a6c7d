/*
 * Adapts the platform WebIconDatabase to the IWebIconDatabase interface. A lazily created
 * singleton fetches the system instance, and every method forwards to it, doing nothing while it
 * is null. Methods that take a listener wrap the caller's IconListener in a platform listener that
 * passes each url and bitmap through unchanged. The bulk request goes through reflection on a
 * hidden framework method, and when the platform lacks that method it only logs a warning.
 */
package com.vivo.v5.system;

import android.util.Log;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

import com.vivo.v5.interfaces.IWebIconDatabase;

import e.Keep;

import java.lang.reflect.Method;

public final class WebIconDatabaseSystem implements IWebIconDatabase {

	public static WebIconDatabaseSystem instance = null;

	/**
	 * This field is static and set only by the constructor, so it stays null until getInstance has
	 * created the instance; that is why each method checks it first.
	 */
	public static WebIconDatabase webIconDatabase;

	private WebIconDatabaseSystem() {
		webIconDatabase = WebIconDatabase.getInstance();
	}

	public static WebIconDatabaseSystem getInstance() {
		// The first call creates the instance, which also fills webIconDatabase; later calls
		// return the same object.
		if (instance == null) {
			instance =  new WebIconDatabaseSystem();
		}

		return instance;
	}

	@Override
	public final void bulkRequestIconForPageUrl(ContentResolver resolver, String url, final IWebIconDatabase.IconListener listener) {
		if (webIconDatabase != null) {
			WebIconDatabase.IconListener sysListener = new WebIconDatabase.IconListener() {
				@Override
				public void onReceivedIcon(String url, Bitmap icon) {
					listener.onReceivedIcon(url, icon);
				}
			};

			// The element order must match the reflected parameter list (resolver, url, listener),
			// because invoke passes the array positionally.
			Object object[] = {resolver, url, sysListener};

			// the method is hidden in the framework, so it is called by reflection
			try {
				Class<?> sysFileClass = Class.forName("android.webkit.WebIconDatabase");
				// Parameter types must match the hidden signature exactly (ContentResolver, String,
				// IconListener); any lookup or invoke failure is only logged and the listener is never
				// called.
				Method sysDeclaredMethod = sysFileClass.getDeclaredMethod("bulkRequestIconForPageUrl", ContentResolver.class, String.class, WebIconDatabase.IconListener.class);
				sysDeclaredMethod.setAccessible(true);
				sysDeclaredMethod.invoke(webIconDatabase, object);
			} catch (Exception e) {
				Log.w("WebIconDatabaseSystem", "Current system do not support this API!");
			}
		}
	}

	@Override
	public final void close() {
		if (webIconDatabase != null) {
			webIconDatabase.close();
		}
	}

	@Override
	public final void open(String path) {
		if (webIconDatabase != null) {
			webIconDatabase.open(path);
		}
	}

	@Override
	public final void releaseIconForPageUrl(String url) {
		if (webIconDatabase != null) {
			webIconDatabase.releaseIconForPageUrl(url);
		}
	}

	@Override
	public final void removeAllIcons() {
		if (webIconDatabase != null) {
			webIconDatabase.removeAllIcons();
		}
	}

	@Override
	public final void requestIconForPageUrl(String url, final IWebIconDatabase.IconListener listener) {
		if (webIconDatabase != null) {
			// This adapter forwards each platform callback to the caller's listener with the same
			// url and bitmap.
			WebIconDatabase.IconListener sysListener = new WebIconDatabase.IconListener() {
				@Override
				public void onReceivedIcon(String url, Bitmap icon) {
					listener.onReceivedIcon(url, icon);
				}
			};

			webIconDatabase.requestIconForPageUrl(url, sysListener);
		}
	}

	@Override
	public final void retainIconForPageUrl(String url) {
		if (webIconDatabase != null) {
			webIconDatabase.retainIconForPageUrl(url);
		}
	}

	@Keep
	public interface IconListener {
		void onReceivedIcon(String url, Bitmap icon);
	}
}
