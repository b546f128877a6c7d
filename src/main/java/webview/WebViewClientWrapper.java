/*
 * Routes each platform WebViewClient callback to the public client field, passing owner where the
 * platform passes its WebView. Every method reads client afresh, so a client set or swapped later
 * takes effect from the next callback. Platform handlers, requests and crash details are wrapped
 * in small anonymous forwarders, so whatever the client decides through them (proceed, cancel,
 * ignore) reaches the platform object directly. Responses travel back through toPlatform.
 */
package webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.v5.interfaces.IClientCertRequest;
import com.vivo.v5.interfaces.IHttpAuthHandler;
import com.vivo.v5.interfaces.ISslErrorHandler;
import com.vivo.v5.interfaces.IWebResourceRequest;
import com.vivo.v5.interfaces.IWebResourceResponse;
import com.vivo.v5.interfaces.IWebViewClient;
import com.vivo.v5.webkit.RenderProcessGoneDetail;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * Hands the platform WebView's client callbacks to an IWebViewClient, with owner (the adapter) as
 * the view and the platform's requests, handlers and responses wrapped in the V5 interfaces.
 * Without a client the platform's default handling runs.
 */
public final class WebViewClientWrapper extends WebViewClient {
	/**
	 * When this is null, callbacks that return a value give the superclass's answer, a few others
	 * also run the platform default, and the rest are skipped.
	 */
	public IWebViewClient client;
	public WebViewAndroidAdapter owner;

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// With no client the superclass decides, which lets the WebView load the URL itself.
		return client != null ? client.shouldOverrideUrlLoading(owner, url) : super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Notification-only callbacks like this one are skipped when no client is set.
		if (client != null) {
			client.onPageStarted(owner, url, favicon);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (client != null) {
			client.onPageFinished(owner, url);
		}
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		if (client != null) {
			client.onLoadResource(owner, url);
		}
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
		if (client == null) {
			return super.shouldInterceptRequest(view, request);
		}
		// The client's response is converted back to a platform one. A null from the client stays
		// null, so the WebView fetches the resource itself.
		return toPlatform(client.shouldInterceptRequest(owner, wrap(request)));
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (client != null) {
			client.onReceivedError(owner, errorCode, description, failingUrl);
		}
	}

	@Override
	public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
		if (client != null) {
			client.onFormResubmission(owner, dontResend, resend);
		} else {
			// The platform default sends dontResend, so without a client the pending form question
			// is still answered and not left waiting.
			super.onFormResubmission(view, dontResend, resend);
		}
	}

	@Override
	public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		if (client != null) {
			client.doUpdateVisitedHistory(owner, url, isReload);
		}
	}

	@Override
	public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		if (client == null) {
			// The platform default cancels the load on an SSL error.
			super.onReceivedSslError(view, handler, error);
			return;
		}
		// The forwarder captures the handler, so the client may call proceed or cancel later and
		// the decision still reaches the platform's handler.
		client.onReceivedSslError(owner, new ISslErrorHandler() {
			@Override
			public void proceed() {
				handler.proceed();
			}

			@Override
			public void cancel() {
				handler.cancel();
			}
		}, error);
	}

	@Override
	public final void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
		if (client == null) {
			// The platform default cancels the certificate request.
			super.onReceivedClientCertRequest(view, request);
			return;
		}
		// Every member forwards to the platform request, so the host, port, key types and
		// principals the client reads come straight from it.
		client.onReceivedClientCertRequest(owner, new IClientCertRequest() {
			@Override
			public void proceed(PrivateKey privateKey, X509Certificate[] certificateChain) {
				request.proceed(privateKey, certificateChain);
			}

			@Override
			public void ignore() {
				request.ignore();
			}

			@Override
			public void cancel() {
				request.cancel();
			}

			@Override
			public Principal[] getPrincipals() {
				return request.getPrincipals();
			}

			@Override
			public String getHost() {
				return request.getHost();
			}

			@Override
			public int getPort() {
				return request.getPort();
			}

			@Override
			public String[] getKeyTypes() {
				return request.getKeyTypes();
			}
		});
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
		if (client == null) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
			return;
		}
		// useHttpAuthUsernamePassword, cancel and proceed go straight to the platform handler;
		// only suppressDialog is answered here.
		client.onReceivedHttpAuthRequest(owner, new IHttpAuthHandler() {
			@Override
			public boolean useHttpAuthUsernamePassword() {
				return handler.useHttpAuthUsernamePassword();
			}

			@Override
			public void cancel() {
				handler.cancel();
			}

			@Override
			public void proceed(String username, String password) {
				handler.proceed(username, password);
			}

			@Override
			public boolean suppressDialog() {
				// The platform handler never asks to hide the dialog.
				return false;
			}
		}, host, realm);
	}

	@Override
	public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// Without a client the superclass answers false, so the WebView handles the key itself.
		return client != null ? client.shouldOverrideKeyEvent(owner, event) : super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		if (client != null) {
			client.onUnhandledKeyEvent(owner, event);
		} else {
			super.onUnhandledKeyEvent(view, event);
		}
	}

	@Override
	public final void onScaleChanged(WebView view, float oldScale, float newScale) {
		if (client != null) {
			client.onScaleChanged(owner, oldScale, newScale);
		}
	}

	@Override
	public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		if (client != null) {
			client.onReceivedLoginRequest(owner, realm, account, args);
		}
	}

	@Override
	public final boolean onRenderProcessGone(WebView view, final android.webkit.RenderProcessGoneDetail detail) {
		if (client == null) {
			return super.onRenderProcessGone(view, detail);
		}
		// The client's return value goes back to the platform unchanged, so the client's answer
		// decides whether the platform treats the lost render process as handled.
		return client.onRenderProcessGone(owner, new RenderProcessGoneDetail() {
			@Override
			public boolean didCrash() {
				return detail.didCrash();
			}

			@Override
			public int rendererPriorityAtExit() {
				return detail.rendererPriorityAtExit();
			}
		});
	}

	@Override
	public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		if (client != null) {
			// The client receives a WebResourceResponseImpl carrying the platform error's MIME
			// type, encoding, data, status, reason phrase and headers. Nothing is built when there
			// is no client.
			WebResourceResponseImpl response = new WebResourceResponseImpl(errorResponse.getMimeType(), errorResponse.getEncoding(), errorResponse.getData());
			response.setStatusCodeAndReasonPhrase(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
			response.setResponseHeaders(errorResponse.getResponseHeaders());
			client.onReceivedHttpError(owner, wrap(request), response);
		}
	}

	/**
	 * The returned request holds no copies; each getter reads the platform request at the moment
	 * it is called.
	 */
	public static IWebResourceRequest wrap(final WebResourceRequest request) {
		return new IWebResourceRequest() {
			@Override
			public boolean isForMainFrame() {
				return request.isForMainFrame();
			}

			@Override
			public boolean hasGesture() {
				return request.hasGesture();
			}

			@Override
			public Uri getUrl() {
				return request.getUrl();
			}

			@Override
			public String getMethod() {
				return request.getMethod();
			}

			@Override
			public Map<String, String> getRequestHeaders() {
				return request.getRequestHeaders();
			}
		};
	}

	/** A null response stays null, so the page loads from the network. */
	public static WebResourceResponse toPlatform(IWebResourceResponse response) {
		if (response == null) {
			return null;
		}
		// A WebResourceResponseImpl hands back the platform response it holds instead of a newly
		// built one.
		if (response instanceof WebResourceResponseImpl) {
			return ((WebResourceResponseImpl) response).response;
		}
		WebResourceResponse platform = new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
		// The status is applied only together with a reason phrase, because the platform setter
		// rejects a null phrase. Without one, the response keeps the platform's default status.
		if (response.getReasonPhrase() != null) {
			platform.setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
		}
		platform.setResponseHeaders(response.getResponseHeaders());
		return platform;
	}
}
