package webview;

import android.graphics.Bitmap;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.vivo.v5.interfaces.IWebBackForwardList;
import com.vivo.v5.interfaces.IWebHistoryItem;

/**
 * Adapts the platform WebView's back/forward list, a snapshot copied when it is made, to
 * IWebBackForwardList. Items are wrapped on each call; a missing item stays null.
 */
public final class WebBackForwardListAdapter implements IWebBackForwardList {
	public final WebBackForwardList list;

	public WebBackForwardListAdapter(WebBackForwardList list) {
		this.list = list;
	}

	@Override
	public final int getCurrentIndex() {
		return list.getCurrentIndex();
	}

	@Override
	public final IWebHistoryItem getItemAtIndex(int index) {
		return wrap(list.getItemAtIndex(index));
	}

	@Override
	public final IWebHistoryItem getCurrentItem() {
		return wrap(list.getCurrentItem());
	}

	@Override
	public final int getSize() {
		return list.getSize();
	}

	public static IWebHistoryItem wrap(final WebHistoryItem item) {
		if (item == null) {
			return null;
		}
		return new IWebHistoryItem() {
			@Override
			public Bitmap getFavicon() {
				return item.getFavicon();
			}

			@Override
			public String getOriginalUrl() {
				return item.getOriginalUrl();
			}

			@Override
			public String getTitle() {
				return item.getTitle();
			}

			@Override
			public String getUrl() {
				return item.getUrl();
			}

			@Override
			public int getId() {
				// The platform item keeps its id hidden; its identity hash stands for it.
				return item.hashCode();
			}
		};
	}
}
