/*
 * Drop-down list popup: a PopupWindowWrapper shows a DropDownListView inside a PopupContainer,
 * placed relative to anchorView. show builds the list and container on first use and measures the
 * height. It then either updates a window that is already showing or shows it as a drop-down.
 * dismiss tears the list and container down so the next show rebuilds them. The adapter observer,
 * scroll listener, item-selected listener and PopupHandler call back into show, dismiss,
 * hideSelector or the show runnable. width and height take pixels, -1 for match or -2 for wrap.
 */
package app.popup;

import alert.BluetoothAccountHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.database.schema.TypedDelegate;
import app.menu.SwitchRunnable;
import app.popup.touch.PopupTouchInterceptor;
import app.popup.touch.WindowCallbackWrapper;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetUtils;
import com.vivo.widget.hover.HoverEffect;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class ListPopup {
    private static final String TAG = "VBaseListPopupWindow";

    public final Context context;
    public final PopupHandler handler;
    public ListAdapter listAdapter;
    public AdapterView.OnItemClickListener itemClickListener;
    public PopupContainer containerView;
    public AdapterDataObserver adapterObserver;
    public View anchorView;
    public final int windowLayoutType;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public boolean focusable;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public DropDownListView dropDownList;
    public int verticalOffset;
    public int horizontalOffset;
    /**
     * Once true, show no longer replaces verticalOffset with the negated top padding of the
     * background. It is set by setVerticalOffset or a nonzero styled offset, and cleared by
     * dismiss.
     */
    public boolean verticalOffsetSet;
    public final PopupTouchInterceptor touchInterceptor;
    public final PopupWindowWrapper popupWindow;
    public HoverEffect hoverEffect;
    public final int noLimit = Integer.MAX_VALUE;
    /**
     * Run by handler message 3, and directly by scrollListener when a touch scroll starts.
     */
    public final SwitchRunnable showRunnable = new SwitchRunnable(2, this);
    public final app.popup.ScrollListener scrollListener = new app.popup.ScrollListener(0, this);
    /**
     * Reused on each show to hold the background's padding. It is emptied when there is no
     * background, so the width sums subtract zero.
     */
    public final Rect backgroundPadding = new Rect();
    /** The window was last placed while the activity ran in multi-window mode. */
    public boolean multiWindowMode;

    /**
     * Hides the list selector through the hidden AbsListView#hideSelector method.
     */
    public final void hideSelector() {
        final DropDownListView list = dropDownList;
        if (list != null) {
            // The flag is set before the reflective call, so it takes effect even if that call
            // fails. Failures are only logged.
            list.setListSelectionHidden(true);
            try {
                Method method = AbsListView.class.getDeclaredMethod("hideSelector");
                method.setAccessible(true);
                method.invoke(list);
            } catch (Exception e) {
                WidgetLogUtils.f(TAG, "Failed to invoke hideSelector", e);
            }
            list.requestLayout();
        }
    }

    /**
     * Dismiss the popup window.
     */
    public void dismiss() {
        PopupTouchInterceptor touchInterceptor = this.touchInterceptor;
        // Touch state is reset before the window goes away. The wrapper's dismiss resets it too,
        // so either path clears it.
        touchInterceptor.resetTouchState();
        PopupWindowWrapper popupWindow = this.popupWindow;
        popupWindow.dismiss();
        // Detaching the content and dropping the list and container makes the next show build
        // fresh ones with the current adapter, listeners and focusability.
        popupWindow.setContentView(null);
        dropDownList = null;
        containerView = null;
        // Also forgets an offset given through setVerticalOffset or the style, so the next show
        // may derive it from the background padding again.
        verticalOffsetSet = false;
        PopupHandler handler = this.handler;
        // Drops queued messages so that a pending selector hide or show run cannot act on the
        // dismissed popup.
        handler.removeMessages(3);
        handler.removeMessages(2);
        handler.removeMessages(1);
        hoverEffect = null;
    }

    /**
     * Returns the parent view of the list container, if any.
     */
    public final View getAnchorView() {
        // Null before the first show and after dismiss, because containerView is null then. Also
        // null when the container's parent is not a View.
        PopupContainer frameLayout = containerView;
        if (frameLayout != null) {
            ViewParent parent = frameLayout.getParent();
            if (parent instanceof View) {
                return (View) parent;
            }
        }
        return null;
    }

    /**
     * Returns the requested popup width: a pixel value, -1 to match the screen or -2 to wrap the content.
     *
     * @return the width of the list popup window.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns {@code true} if the popup is currently showing.
     *
     * @return {@code true} if the popup is currently showing, {@code false}
     * otherwise
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Sets the popup list adapter and observes its data changes.
     *
     * @param adapter the adapter of the list, may be null.
     */
    public void setAdapter2(ListAdapter adapter) {
        AdapterDataObserver observer = adapterObserver;
        // The observer is made lazily and then reused. While it does not exist, no adapter has
        // been registered with it, so there is nothing to unregister.
        if (observer == null) {
            adapterObserver = new AdapterDataObserver(0, this);
        } else {
            Adapter previousAdapter = listAdapter;
            if (previousAdapter != null) {
                previousAdapter.unregisterDataSetObserver(observer);
            }
        }
        listAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        DropDownListView dropDownListView = dropDownList;
        if (dropDownListView != null) {
            // Before the first show there is no list; show passes listAdapter when it builds one.
            dropDownListView.setAdapter(listAdapter);
        }
    }

    /**
     * Set the height of the popup list.
     * Negative values other than -1 and -2 are replaced by 0.
     *
     * @param height The specified height value.
     */
    public final void setHeight(int height) {
        // Example: -5 is logged and stored as 0, while -1 (match parent) and -2 (wrap content)
        // pass through.
        if (height < 0 && -2 != height && -1 != height) {
            WidgetLogUtils.e(TAG, "Negative value " + height + " passed to ListPopupWindow#setHeight produces undefined results");
            height = 0;
        }
        this.height = height;
    }

    /**
     * Sets whether the popup window and its list are focusable.
     */
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
        // The list's own focusability is read from this flag only when show builds the list, so a
        // change fully applies after the next dismiss and show. show also passes the flag to
        // setTouchModal.
        popupWindow.setFocusable(focusable);
    }

    /**
     * Marks the touch interceptor of the popup as modal.
     */
    public void setModal() {
        touchInterceptor.outsideTouchDismissEnabled = true;
    }

    /**
     * Set the vertical offset of the popup; it is then no longer taken from the background padding.
     *
     * @param verticalOffset the vertical offset in pixels
     */
    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        // Keeps show from overwriting the value with the background padding, until dismiss clears
        // the flag.
        verticalOffsetSet = true;
    }

    /**
     * Show the popup, so that the popup list will be displayed.
     */
    public void show() {
        DropDownListView dropDownListView;
        int paddingHeight;
        Context context = this.context;
        boolean layoutRtl = WidgetUtils.l0(context);
        PopupWindowWrapper popupWindow = this.popupWindow;
        if (popupWindow != null) {
            popupWindow.isLayoutRtl = layoutRtl;
        }
        if (dropDownList == null) {
            // The list's second constructor argument is the inverse of focusable. The wiring below
            // connects the adapter, click, selection and scroll callbacks before the list fills a
            // container, which is reused and emptied if one exists.
            dropDownList = new DropDownListView(this, context, !focusable);

            dropDownListView = dropDownList;
            dropDownListView.setAdapter(listAdapter);
            dropDownListView.setOnItemClickListener(itemClickListener);
            dropDownListView.setFocusable(focusable);
            dropDownListView.setFocusableInTouchMode(focusable);
            dropDownListView.setOnItemSelectedListener(new ItemSelectedListener(0, this));
            dropDownListView.setOnScrollListener(scrollListener);
            DropDownListView dropDownListView2 = dropDownListView;
            if (containerView == null) {
                containerView = new PopupContainer(context, null);
            }
            PopupContainer frameLayout = containerView;
            frameLayout.removeAllViews();
            frameLayout.addView(dropDownListView2, new ViewGroup.LayoutParams(-1, -1));
            popupWindow.setContentView(frameLayout);
        } else {
            dropDownListView = dropDownList;
        }
        Drawable background = popupWindow.getBackground();
        Rect rect = backgroundPadding;
        if (background != null) {
            background.getPadding(rect);
            int paddingTop = rect.top;
            paddingHeight = rect.bottom + paddingTop;
            // Example: background padding top 8 and bottom 12 give paddingHeight 20. Unless an
            // offset was set, verticalOffset becomes -8, lifting the popup by its top padding.
            if (!verticalOffsetSet) {
                this.verticalOffset = -paddingTop;
            }
        } else {
            rect.setEmpty();
            paddingHeight = 0;
        }
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED. It is passed as getMaxAvailableHeight's
        // ignoreBottomDecorations, so the height reaches the bottom of the display, past bottom
        // decorations, only when no input method is expected.
        boolean noInputMethod = popupWindow.getInputMethodMode() == 2;
        int maxAvailableHeight = popupWindow.getMaxAvailableHeight(anchorView, verticalOffset, noInputMethod);
        int popupHeight;
        if (this.height == -1) {
            // A match-parent height skips measuring the list: the popup takes all the available
            // height plus the background padding.
            popupHeight = maxAvailableHeight + paddingHeight;
        } else {
            int requestedWidth = this.width;
            // Example: on a 1080-pixel display with left and right padding of 10, a wrap width
            // measures AT_MOST 1060 (Integer.MIN_VALUE is MeasureSpec.AT_MOST). A match width
            // measures EXACTLY 1060, and 400 measures EXACTLY 400.
            int widthMeasureSpec = requestedWidth != -2
                    ? requestedWidth != -1
                    ? View.MeasureSpec.makeMeasureSpec(requestedWidth, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels - (rect.left + rect.right), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels - (rect.left + rect.right), Integer.MIN_VALUE);
            int listHeight;
            try {
                // Measures the list through the hidden ListView#measureHeightOfChildren method.
                Method method = ListView.class.getDeclaredMethod("measureHeightOfChildren", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE);
                method.setAccessible(true);
                // Arguments are the width spec, start position 0, end position -1,
                // maxAvailableHeight as the height limit, and -1 for the partial-child position. A
                // failed call or a result that is not an Integer counts as 0.
                Object invoke = method.invoke(dropDownList, widthMeasureSpec, 0, -1, maxAvailableHeight, -1);
                listHeight = invoke instanceof Integer ? ((Integer) invoke).intValue() : 0;
            } catch (Exception e) {
                WidgetLogUtils.f(TAG, "Failed to invoke measureHeightOfChildren", e);
                listHeight = 0;
            }
            int listPadding;
            // Padding is added only when the measurement is not empty, so an empty list gives
            // height 0. Example: a list of 300 with list padding 4 and 4 and background padding 20
            // gives 328.
            if (listHeight > 0) {
                listPadding = dropDownList.getPaddingTop() + dropDownList.getPaddingBottom() + paddingHeight;
            } else {
                listPadding = 0;
            }
            popupHeight = listPadding + listHeight;
        }
        noInputMethod = popupWindow.getInputMethodMode() == 2;
        // The anchor's parent may be scrolled to fit the popup only while an input method may
        // appear. A failed reflective call is logged and show continues.
        boolean allowScrollingAnchorParent = !noInputMethod;
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setAllowScrollingAnchorParent", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(popupWindow, Boolean.valueOf(allowScrollingAnchorParent));
        } catch (Exception e) {
            WidgetLogUtils.f(TAG, "Failed to invoke setAllowScrollingAnchorParent", e);
        }
        popupWindow.setWindowLayoutType(windowLayoutType);
        if (popupWindow.isShowing()) {
            // A popup that is already showing is updated in place. If the anchor has left its
            // window, the call does nothing at all.
            if (!this.anchorView.isAttachedToWindow()) {
                return;
            }

            int popupWidth = this.width;
            if (popupWidth == -1) {
                popupWidth = -1;
            } else if (popupWidth == -2) {
                // A wrap width becomes the anchor's width for the update below.
                popupWidth = this.anchorView.getWidth();
            }
            int requestedHeight = this.height;
            if (requestedHeight == -1) {
                // For a match height, the update gets height -1 when an input method may appear,
                // and the measured maximum height otherwise. The window width requests here go
                // through the wrapper's setWidth, which may replace them with this popup's width.
                if (!noInputMethod) {
                    popupHeight = -1;
                }
                if (noInputMethod) {
                    popupWindow.setWidth(this.width == -1 ? -1 : 0);
                    popupWindow.setHeight(0);
                } else {
                    popupWindow.setWidth(this.width == -1 ? -1 : 0);
                    popupWindow.setHeight(-1);
                }
            } else if (requestedHeight != -2) {
                popupHeight = requestedHeight;
            }
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchModal(focusable);
            View anchor = this.anchorView;
            int horizontalOffset = this.horizontalOffset;
            int verticalOffset = this.verticalOffset;
            int updateWidth = popupWidth < 0 ? -1 : popupWidth;
            // Negative sizes go to update as -1, which PopupWindow.update treats as keeping that
            // dimension.
            int updateHeight = popupHeight < 0 ? -1 : popupHeight;
            PopupWindowWrapper popupWindowWrapper = this.popupWindow;
            popupWindowWrapper.update(anchor, horizontalOffset, verticalOffset, updateWidth, updateHeight);
            popupWindow.getContentView().restoreDefaultFocus();
            return;
        }
        int popupWidth = this.width;
        if (popupWidth == -1) {
            popupWidth = -1;
        } else if (popupWidth == -2) {
            // First show: a wrap width becomes the anchor's width, which the wrapper's setWidth
            // then turns back into -2. A match height is requested as -1, a wrap height as the
            // measured value.
            popupWidth = this.anchorView.getWidth();
        }
        int requestedHeight = this.height;
        if (requestedHeight == -1) {
            popupHeight = -1;
        } else if (requestedHeight != -2) {
            popupHeight = requestedHeight;
        }
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setIsClippedToScreen(true);
        popupWindow.setOutsideTouchable(true);
        PopupTouchInterceptor popupTouchInterceptor = touchInterceptor;
        popupWindow.setTouchInterceptor(popupTouchInterceptor);
        popupWindow.setTouchModal(focusable);
        popupWindow.setEpicenterBounds(null);
        // Needs a non-null anchorView. The vertical offset may have been derived from the
        // background above.
        popupWindow.showAsDropDown(anchorView, horizontalOffset, verticalOffset, 0);
        // No item starts selected. The selector is hidden right away when the list cannot take
        // focus or the device is in touch mode.
        dropDownList.setSelection(-1);
        popupWindow.getContentView().restoreDefaultFocus();
        if (!focusable || dropDownList.isInTouchMode()) {
            hideSelector();
        }
        if (!this.focusable) {
            // A popup that cannot take focus also queues message 2, which hides the selector again
            // once the main looper handles it.
            handler.sendEmptyMessage(2);
        }
        View contentView = popupWindow.getContentView();
        if (contentView == null) {
            contentView = anchorView;
        }
        if (contentView != null) {
            TypedDelegate typedDelegate = new TypedDelegate(2, this);

            // When the interceptor returns a WindowCallbackWrapper for the content view (or the
            // anchor), that wrapper is given a TypedDelegate of kind 2 holding this popup. This
            // happens on every first-time show.
            WindowCallbackWrapper windowCallbackWrapper = popupTouchInterceptor.installCallbackWrapper(contentView);
            if (windowCallbackWrapper != null) {
                windowCallbackWrapper.popupHolder = typedDelegate;
            }
        }
    }

    public ListPopup(Context context, int attrs, int defStyle) {
        this.windowLayoutType = 1002;

        this.context = context;
        this.handler = new PopupHandler(Looper.getMainLooper(), this);
        TypedArray a = context.obtainStyledAttributes(null, new int[]{android.R.attr.dropDownHorizontalOffset, android.R.attr.dropDownVerticalOffset}, attrs, defStyle);
        this.horizontalOffset = a.getDimensionPixelOffset(0, 0);
        this.verticalOffset = a.getDimensionPixelOffset(1, 0);
        // A nonzero styled vertical offset counts as explicitly set. Zero leaves show free to
        // derive the offset from the background padding.
        if (this.verticalOffset != 0) {
            this.verticalOffsetSet = true;
        }
        a.recycle();
        PopupWindowWrapper popupWindowWrapper = new PopupWindowWrapper(context, null, attrs, defStyle);
        popupWindowWrapper.isLayoutRtl = false;
        popupWindowWrapper.context = context;
        this.popupWindow = popupWindowWrapper;
        // Mode 1 is PopupWindow.INPUT_METHOD_NEEDED, so the input-method branches in show and in
        // the scroll listener are active until the mode changes.
        this.popupWindow.setInputMethodMode(1);
        // Setting owner makes the wrapper's setWidth follow this popup's width, and makes its
        // dismiss reset the touch interceptor.
        this.popupWindow.owner = this;
        this.popupWindow.isLayoutRtl = WidgetUtils.l0(context);
        PopupTouchInterceptor popupTouchInterceptor = new PopupTouchInterceptor(this.popupWindow);
        this.touchInterceptor = popupTouchInterceptor;
        popupTouchInterceptor.outsideTouchListener = new BluetoothAccountHelper(1, this);
    }

    /**
     * The popup's message handler. Message 2 hides the list selector, message 3 runs the show
     * (resize) runnable; the popup is held only weakly, so a message left after it is gone does
     * nothing.
     */
    public static final class PopupHandler extends Handler {
        public final WeakReference<ListPopup> popup;

        public PopupHandler(Looper looper, ListPopup popup) {
            super(looper);
            this.popup = new WeakReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            ListPopup listPopup = popup.get();
            if (listPopup == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    listPopup.hideSelector();
                    break;
                case 3:
                    listPopup.showRunnable.run();
                    break;
                default:
                    break;
            }
        }
    }
}
