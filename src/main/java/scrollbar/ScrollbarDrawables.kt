/*
 * Supplies the track and thumb drawables for a web view's scrollbar. The constructor builds
 * density-scaled defaults: a rounded GradientDrawable track and a ScrollGripDrawable thumb with
 * arrow paths and a stroke paint. Both getters prefer the proxy's free scroll drawables whenever
 * either one is set. Otherwise the thumb is loaded once by name from core resources in day and
 * night forms, falling back to the grip, and the page theme picks between them. drawableFlags
 * caches a bitmask showing which of the two drawables are non-null.
 */
package scrollbar

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewConfiguration
import com.vivo.v5.compat.IWebViewProxy
import com.vivo.v5.interfaces.IWebView
import com.vivo.v5.interfaces.extension.ICoreResources
import com.vivo.v5.webkit.WebViewAdapters
import widget.scrollbar.ScrollGripDrawable

class ScrollbarDrawables {
    /** 1 when this holds the scrollbar drawables, 0 when the fields hold class header data instead. */
    @JvmField
    val variant: Int

    /** Track drawable, or the header kind. */
    @JvmField
    val track: Any?

    /** Thumb drawable, or the metadata version. */
    @JvmField
    val thumb: Any?

    @JvmField
    val webViewProxy: Any?

    @JvmField
    var coreResources: Any? = null

    /**
     * Filled together with dayThumb on the first thumbDrawable call; both then hold either the
     * loaded drawables or the grip fallback.
     */
    @JvmField
    var nightThumb: Any? = null

    @JvmField
    var dayThumb: Any? = null

    /** Cached result of [drawableFlags], -1 until computed. */
    @JvmField
    var cachedFlags: Int

    /**
     * Variant 0 prints the header kind and version; the constructor here sets variant 1, so it
     * uses the default Object string.
     */
    override fun toString(): String {
        return when (variant) {
            0 -> "${this.track} version=${this.thumb}"
            else -> super.toString()
        }
    }

    constructor(webViewProxy: IWebViewProxy, activityContext: Context) {
        this.variant = 1
        this.cachedFlags = -1
        // The density d converts the dp constants below to pixels; at d = 2.0 the grip gets a 12
        // px inset, 16 px arrows, 10 px lines and bounds of 44 by 110 px.
        val vc = ViewConfiguration.get(activityContext)
        val d = activityContext.resources.displayMetrics.density
        track = GradientDrawable().apply {
            setColor(Color.parseColor("#90696969"))
            cornerRadius = (vc.scaledScrollBarSize / 2).toFloat()
        }
        val grip = ScrollGripDrawable()
        grip.topArrow = Path()
        grip.bottomArrow = Path()
        val paint = Paint()
        grip.strokePaint = paint
        paint.color = Color.parseColor("#b2d0d0d0")
        paint.strokeWidth = 1.0f * d
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        grip.inset = (6.0f * d).toInt()
        grip.arrowSize = (8.0f * d).toInt()
        grip.arrowOffset = grip.arrowSize
        grip.lineWidth = (d * 5.0f).toInt()
        thumb = grip
        grip.setColor(Color.parseColor("#90696969"))
        grip.cornerRadius = (vc.scaledScrollBarSize / 2).toFloat()
        grip.setBounds(0, 0, (22.0f * d).toInt(), (d * 55.0f).toInt())
        this.webViewProxy = webViewProxy
    }

    fun trackDrawable(): Drawable? {
        val proxy = webViewProxy as IWebViewProxy
        // When either free drawable is set, freeScrollBar is returned even if it is null, so the
        // default track is bypassed.
        return if (proxy.freeScrollBar != null || proxy.freeScrollThumb != null) {
            proxy.freeScrollBar
        } else {
            track as GradientDrawable
        }
    }

    fun thumbDrawable(): Drawable? {
        val fallback = thumb as ScrollGripDrawable
        val proxy = webViewProxy as IWebViewProxy
        if (proxy.freeScrollBar != null || proxy.freeScrollThumb != null) {
            return proxy.freeScrollThumb
        }
        // After a failed lookup both fields are set to the grip and become non-null, so the name
        // lookup runs at most once.
        if (dayThumb == null || nightThumb == null) {
            if (coreResources == null) {
                coreResources = WebViewAdapters.getCoreResources()
            }
            dayThumb = (coreResources as ICoreResources).getDrawableByName("fast_scrollbar_thumb")
            if (coreResources == null) {
                coreResources = WebViewAdapters.getCoreResources()
            }
            nightThumb = (coreResources as ICoreResources).getDrawableByName("fast_scrollbar_thumb_night")
            if (nightThumb == null || dayThumb == null) {
                dayThumb = fallback
                nightThumb = fallback
            } else {
                (nightThumb as Drawable).bounds = fallback.bounds
                (dayThumb as Drawable).bounds = fallback.bounds
            }
        }
        // A dayThumb identical to the grip marks a failed lookup, so the theme is not consulted.
        if (dayThumb === fallback || nightThumb == null || dayThumb == null) {
            return fallback
        }
        val webViewCore: IWebView? = proxy.webViewCore
        if (webViewCore == null) {
            return fallback
        }
        return if (webViewCore.settings.extension.pageThemeType == 1) nightThumb as Drawable? else dayThumb as Drawable?
    }

    fun drawableFlags(): Int {
        return run {
            // Bit 0 marks a non-null track and bit 1 a non-null thumb, so 3 means both exist. Once
            // stored, the value is not refreshed, even if the proxy's drawables change later.
            if (cachedFlags != -1) {
                cachedFlags
            } else {
                cachedFlags = ((if (trackDrawable() != null) 1 else 0) or ((if (thumbDrawable() != null) 2 else 0)))
                cachedFlags
            }
        }
    }
}
