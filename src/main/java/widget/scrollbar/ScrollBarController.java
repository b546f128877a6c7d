/*
 * Draws a vertical scroll bar over a View and lets the user drag its thumb to scroll the view.
 * create sets up density-scaled sizes and a ScrollBarFader. drawScrollBar picks the track or thumb
 * drawable from the delegate's flags, applies the fader's alpha and places the drawable with
 * computeThumbBounds. scheduleHide arms the fader, whose later fade drawScrollBar plays out frame
 * by frame. onTouchEvent grabs the thumb on a down inside an enlarged touch area and maps moves to
 * scrollTo; after fast consecutive flings it also switches the bar from track mode (scrollState 1)
 * to the draggable thumb mode (scrollState 2).
 */
package widget.scrollbar;

import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.vivo.v5.compat.IWebViewProxy;
import com.vivo.v5.compat.property.IWebViewSdkProperties;

import reflect.Reflector2;
import scrollbar.ScrollbarDrawables;

public final class ScrollBarController {
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] EMPTY_STATE_SET = new int[0];
    public ScrollBarFader fader;
    public View view;
    public IWebViewProxy webView;
    public VelocityTracker velocityTracker;
    public int maxFlingVelocity;
    public ScrollbarDrawables delegate;
    public Rect thumbRect;
    public int thumbInset;
    /**
     * Y of the down that started a drag; moves are measured from it and it is not updated per
     * move, so each delta is the total since the press.
     */
    public float lastTouchY;
    /**
     * Thumb top relative to the view's visible top at press time, or -1 after release.
     */
    public int grabOffset;
    public boolean dragging;
    public Rect touchRect;
    public int minTouchWidth;
    public int minTouchHeight;
    public int minHideDelay;
    /**
     * 1 draws the track drawable and 2 draws the draggable thumb; drawScrollBar also
     * resynchronizes this with the delegate's flags whenever it is 3.
     */
    public int scrollState;
    /**
     * Summed fling velocity of flings less than 800 ms apart, compared against the switch
     * threshold on each up.
     */
    public float flingVelocity;
    public long lastFlingTime;

    public static ScrollBarController create(View view, IWebViewProxy webView) {
        if (view == null) {
            throw new NullPointerException("attached view shouldn't null!");
        }
        ScrollBarController scrollBar = new ScrollBarController();
        scrollBar.touchRect = new Rect();
        scrollBar.minTouchWidth = 0;
        scrollBar.minTouchHeight = 0;
        scrollBar.scrollState = 0;
        scrollBar.view = view;
        scrollBar.webView = webView;
        ViewConfiguration.get(scrollBar.view.getContext());
        scrollBar.fader = new ScrollBarFader(view);
        scrollBar.velocityTracker = VelocityTracker.obtain();
        scrollBar.thumbRect = new Rect();
        // Half the platform's scaled maximum fling velocity; it caps measured velocities and sets
        // the 80% switch threshold used in onTouchEvent.
        scrollBar.maxFlingVelocity = (int) (0.5f * ViewConfiguration.get(scrollBar.view.getContext()).getScaledMaximumFlingVelocity());
        float ds = scrollBar.view.getContext().getResources().getDisplayMetrics().density;
        // At density 2 this gives a 96 px minimum touch width, a 240 px minimum touch height and a
        // 4 px thumb inset.
        scrollBar.minTouchWidth = (int) (48.0f * ds);
        scrollBar.minTouchHeight = (int) (2.5f * scrollBar.minTouchWidth);
        scrollBar.thumbInset = (int) (2.0f * ds);
        // Lower bound on the hide delay while in thumb mode, so a draggable thumb stays visible
        // four times longer than the default scroll delay.
        scrollBar.minHideDelay = scrollBar.fader.fadeDelay * 4;
        return scrollBar;
    }

    /**
     * Fills bounds with the thumb rectangle in the view's scrolled content coordinates, or with an
     * empty rectangle when the scroll metrics can't be read or the extent is not positive.
     */
    public final void computeThumbBounds(int scrollState, Rect bounds) {
        int inset = this.thumbInset;
        View view = this.view;
        if (bounds == null) {
            return;
        }
        int scrollbarPos = view.getVerticalScrollbarPosition();
        // computeVerticalScrollExtent and computeVerticalScrollRange are protected in View, so
        // they are looked up by reflection and the thumb is emptied if either lookup is unusable.
        Reflector2 scrollExtent = Reflector2.wrap(View.class, (Exception) null);
        scrollExtent.lookupMethodQuietly("computeVerticalScrollExtent");
        Reflector2 scrollRange = Reflector2.wrap(View.class, (Exception) null);
        scrollRange.lookupMethodQuietly("computeVerticalScrollRange");
        if (scrollExtent.isUnusable() || scrollRange.isUnusable()) {
            bounds.set(0, 0, 0, 0);
            return;
        }
        int extent = ((Integer) scrollExtent.invoke(view)).intValue();
        if (this.webView != null) {
            float contentTopOffset = this.webView.getWebViewEx().getContentTopOffset();
            if (contentTopOffset > 0.0f) {
                // The track is shortened by the web view's positive content top offset, so the
                // thumb only travels over the area below it.
                extent = (int) (extent - contentTopOffset);
            }
        }
        int range = ((Integer) scrollRange.invoke(view)).intValue();
        int offset = view.getScrollY();
        if (extent <= 0) {
            bounds.set(0, 0, 0, 0);
            return;
        }
        // Without custom free-scroll drawables (or with auto sizing) the thumb length follows the content size
        boolean autoSizing = false;
        if (scrollState == 1) {
            IWebViewSdkProperties properties = (IWebViewProxy) this.delegate.webViewProxy;
            autoSizing = (properties.getFreeScrollBar() == null && properties.getFreeScrollThumb() == null) || properties.isFreeScrollBarAutoSizing();
        }
        int thumbWidth;
        int thumbLen;
        int thumbPos;
        if (autoSizing) {
            thumbWidth = this.fader.thumbWidth;
            // Example: extent 1000, range 4000, thumb width 8 gives max(16, 250) = 250; the thumb
            // is at least twice its width long.
            thumbLen = Math.max(thumbWidth * 2, Math.round(((extent * 1.0f) * extent) / range));
            if (thumbLen == extent) {
                // A thumb as long as the extent means nothing to scroll; a zero length makes the
                // bounds empty and drawScrollBar skips drawing.
                thumbLen = 0;
            }
            int trackLen = extent - thumbLen;
            // Example: trackLen 750 and offset 1500 of a scrollable 3000 gives round(750 * 1500 /
            // 3000) = 375, capped at trackLen.
            thumbPos = Math.min(Math.round(((trackLen * 1.0f) * offset) / (range - extent)), trackLen);
        } else {
            // With fixed drawables the thumb keeps the size of the bounds currently set on the
            // thumb drawable.
            Rect thumbBounds = this.delegate.thumbDrawable().getBounds();
            thumbWidth = thumbBounds.width();
            thumbLen = thumbBounds.height();
            int trackLen = extent - thumbLen;
            thumbPos = Math.min(Math.round(((trackLen * 1.0f) * offset) / (range - extent)), trackLen);
        }
        // View.SCROLLBAR_POSITION_LEFT is 1; any other position puts the thumb against the right
        // padding, both shifted by scrollX to follow horizontal scrolling.
        if (scrollbarPos != 1) {
            int scrollX = view.getScrollX();
            bounds.left = ((((view.getWidth() + scrollX) - thumbWidth) - view.getPaddingRight()) - inset);
        } else {
            int scrollX = view.getScrollX();
            bounds.left = (view.getPaddingLeft() + scrollX) + inset;
        }
        bounds.right = bounds.left + thumbWidth;
        // Adding the scroll offset keeps the thumb in the visible part of the scrolled canvas.
        bounds.top = view.getPaddingTop() + offset + thumbPos;
        bounds.bottom = bounds.top + thumbLen;
    }

    /**
     * Restarts the hide countdown: the fader is reposted after delay ms, and fadeStartTime records
     * when its run may actually begin the fade.
     */
    public final void scheduleHide(int delay, boolean fromDraw) {
        View view = this.view;
        if (this.fader == null) {
            return;
        }
        if (fromDraw) {
            // Requests a redraw so the bar is drawn as visible while the countdown runs.
            view.postInvalidateOnAnimation();
        }
        if (this.scrollState == 2) {
            delay = Math.max(this.minHideDelay, delay);
        }
        if (this.fader.state == 0) {
            // A bar that was hidden stays up at least 750 ms before fading.
            delay = Math.max(750, delay);
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        this.fader.fadeStartTime = delay + now;
        this.fader.state = 1;
        view.removeCallbacks(this.fader);
        view.postDelayed(this.fader, delay);
    }

    /**
     * Does nothing when the delegate reports no drawables or the fader is hidden (state 0).
     */
    public final void drawScrollBar(Canvas canvas) {
        Drawable drawable;
        int nextState;
        if (this.delegate.drawableFlags() == 0) {
            return;
        }
        ScrollBarFader fader = this.fader;
        if (fader == null) {
            return;
        }
        int faderState = fader.state;
        if (faderState == 0) {
            return;
        }
        // For flags 3 the mode stays 2 once fast flings switched it, otherwise it falls back to
        // track mode 1; any other flag value draws nothing.
        if (this.scrollState != this.delegate.drawableFlags() || this.scrollState == 3) {
            switch (this.delegate.drawableFlags()) {
                case 1:
                    this.scrollState = 1;
                    break;
                case 2:
                    this.scrollState = 2;
                    break;
                case 3:
                    if (this.scrollState != 2) {
                        this.scrollState = 1;
                    }
                    break;
                default:
                    return;
            }
        }
        int state = this.scrollState;
        if (state == 2) {
            drawable = this.delegate.thumbDrawable();
        } else {
            drawable = this.delegate.trackDrawable();
        }
        if (drawable == null) {
            return;
        }
        boolean needInvalidate = true;
        // Only a fade that is not interrupted by a drag is animated; a visible bar or a dragged
        // thumb is drawn opaque and needs no further frames.
        if (!this.dragging && faderState == 2) {
            if (fader.alphaValues == null) {
                fader.alphaValues = new float[1];
            }
            float[] values = fader.alphaValues;
            // When the fade ends, the bar is hidden, the mode returns to track (1 when both
            // drawables exist) and the fling accumulator is cleared.
            if (fader.interpolator.timeToValues(values) == Interpolator.Result.FREEZE_END) {
                fader.state = 0;
                if (this.delegate.drawableFlags() == 3) {
                    nextState = 1;
                } else {
                    nextState = this.delegate.drawableFlags();
                }
                this.scrollState = nextState;
                this.lastFlingTime = 0L;
                this.flingVelocity = 0.0f;
            } else {
                drawable.mutate().setAlpha(Math.round(values[0]));
            }
        } else {
            drawable.mutate().setAlpha(255);
            needInvalidate = false;
        }
        Rect bounds = this.thumbRect;
        // state is the mode read before the fade-end reset, so the last frame keeps the geometry
        // of the mode it was drawn in.
        computeThumbBounds(state, bounds);
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }
        drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        drawable.draw(canvas);
        if (needInvalidate) {
            // Invalidating the thumb area each frame keeps the fade animating until the
            // interpolator reaches its end.
            this.view.invalidate(bounds);
        }
    }

    public final boolean onTouchEvent(MotionEvent e) {
        Rect thumbBounds = this.thumbRect;
        int maxFlingVelocity = this.maxFlingVelocity;
        ScrollBarFader fader = this.fader;
        VelocityTracker velocityTracker = this.velocityTracker;
        Rect touchRect = this.touchRect;
        View view = this.view;
        int action = e.getActionMasked();
        // MotionEvent.ACTION_DOWN starts a new gesture, so earlier velocity samples are discarded.
        if (action == 0) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(e);
        switch (action) {
            case 0:
                // Only a visible bar in thumb mode can be grabbed; other downs fall through and
                // are not consumed.
                if (this.scrollState == 2 && fader.state != 0) {
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    computeThumbBounds(this.scrollState, touchRect);
                    // Bounds are computed in scrolled content coordinates, so they are shifted
                    // back to view-local coordinates to compare with the touch point.
                    touchRect.offset(-view.getScrollX(), -view.getScrollY());
                    int touchWidth = touchRect.width();
                    int touchHeight = touchRect.height();
                    int addWidth = 0;
                    int addHeight = 0;
                    // Grow a small thumb to a minimum touch target, toward the inside of the view
                    if (touchWidth < this.minTouchWidth || touchHeight < this.minTouchHeight) {
                        if (this.minTouchWidth > touchWidth) {
                            addWidth = this.minTouchWidth - touchWidth;
                        }
                        if (this.minTouchHeight > touchHeight) {
                            addHeight = this.minTouchHeight - touchHeight;
                        }
                        if (view.getVerticalScrollbarPosition() != 1) {
                            // Example: an 8x250 thumb with minimums 96x240 gets addWidth 88 and
                            // addHeight 0, so a right-side bar's touch area extends 88 px to the
                            // left and the growth always points into the view.
                            touchRect.set(touchRect.left - addWidth, touchRect.top - (addHeight / 2), touchRect.right, touchRect.bottom + (addHeight / 2));
                        } else {
                            touchRect.set(touchRect.left, touchRect.top - (addHeight / 2), touchRect.right + addWidth, touchRect.bottom + (addHeight / 2));
                        }
                    }
                    this.dragging = touchRect.contains(x, y);
                    this.lastTouchY = e.getY();
                    computeThumbBounds(2, thumbBounds);
                    // Subtracting scrollY turns the thumb top into a view-relative offset that
                    // moves add to.
                    this.grabOffset = thumbBounds.top - view.getScrollY();
                    if (this.dragging) {
                        // Cancels a pending hide so the thumb does not fade while held.
                        view.removeCallbacks(fader);
                        this.delegate.thumbDrawable().setState(PRESSED_STATE_SET);
                    }
                    return this.dragging;
                }
                break;
            case 1:
            // ACTION_UP and ACTION_CANCEL both end a drag and restart the hide countdown.
            case 3:
                if (this.dragging) {
                    this.lastTouchY = -1.0f;
                    this.grabOffset = -1;
                    this.dragging = false;
                    this.delegate.thumbDrawable().setState(EMPTY_STATE_SET);
                    scheduleHide(this.minHideDelay, true);
                    return false;
                } else if (this.delegate.drawableFlags() == 3 && this.scrollState == 1 && fader.state != 0) {
                    // Fast consecutive flings switch the bar into the draggable thumb mode
                    float maxVelocity = maxFlingVelocity;
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    float flingVelocity = velocityTracker.getYVelocity();
                    long eventTime = SystemClock.uptimeMillis();
                    // Example: with a 4000 px/s cap the threshold is 3200; two 2000 px/s flings in
                    // the same direction within 800 ms sum to 4000 and switch to thumb mode, while
                    // opposite flings cancel out.
                    if (eventTime - this.lastFlingTime < 800) {
                        this.flingVelocity += flingVelocity;
                    } else {
                        this.flingVelocity = flingVelocity;
                    }
                    this.lastFlingTime = eventTime;
                    if (Math.abs(this.flingVelocity) >= maxVelocity * 0.8f) {
                        // The track is made opaque as the bar switches to the thumb mode.
                        this.delegate.trackDrawable().setAlpha(255);
                        this.scrollState = 2;
                        return false;
                    }
                }
                break;
            // ACTION_MOVE while dragging maps the thumb position back to a scroll offset.
            case 2:
                if (this.dragging) {
                    float deltaY = e.getY() - this.lastTouchY;
                    Reflector2 scrollExtent = Reflector2.wrap(View.class, (Exception) null);
                    scrollExtent.lookupMethodQuietly("computeVerticalScrollExtent");
                    Reflector2 scrollRange = Reflector2.wrap(View.class, (Exception) null);
                    scrollRange.lookupMethodQuietly("computeVerticalScrollRange");
                    if (!scrollExtent.isUnusable() && !scrollRange.isUnusable()) {
                        int extent = ((Integer) scrollExtent.invoke(view)).intValue();
                        if (this.webView != null) {
                            float contentTopOffset = this.webView.getWebViewEx().getContentTopOffset();
                            if (contentTopOffset > 0.0f) {
                                extent = (int) (extent - contentTopOffset);
                            }
                        }
                        int range = ((Integer) scrollRange.invoke(view)).intValue();
                        Rect bounds = this.delegate.thumbDrawable().getBounds();
                        int thumbOffset = (int) (this.grabOffset + deltaY);
                        int trackLen = extent - bounds.height();
                        // Example: extent 1000, range 4000, thumb height 250 gives trackLen 750;
                        // grabOffset 300 plus deltaY 75 is 375, so scrollTop is round(3000 * 375 /
                        // 750) = 1500, and the offset is clamped to the track first.
                        int scrollTop = Math.round((range - extent) * ((Math.min(Math.max(0, thumbOffset), trackLen) * 1.0f) / trackLen));
                        view.scrollTo(view.getScrollX(), scrollTop);
                        return false;
                    } else {
                        // Without the scroll metrics the drag is abandoned and the thumb made
                        // invisible.
                        this.dragging = false;
                        this.delegate.thumbDrawable().setAlpha(0);
                        return false;
                    }
                }
                break;
        }
        return false;
    }
}
