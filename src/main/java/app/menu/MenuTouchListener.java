/*
 * Handles touches for menu popups. Mode 0 only turns the vertical scrollbar on after a drag of
 * more than 50 pixels and schedules it to hide one second after release, and it always returns
 * false so the view keeps the event. Mode 1 runs the same scrollbar logic when the MenuPopupWindow
 * is scrollable. While hasPointerDown is set, it follows the finger over the list, forwarding the
 * gesture and highlighting rows; otherwise it handles direct presses on a non-scrollable list with
 * a 400 ms press task and drag selection. Progress lives in owner flags such as isTouchDown,
 * isPending, isPendingDismiss and pressedPosition, which release or cancel clears.
 */
package app.menu;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;

import app.popup.DispatchingPopupWindow;

import java.util.ArrayList;

// 菜单弹窗内部使用的 OnTouchListener 实现类。
//
// 根据 {@code mode} 的取值,本类被两处复用:
// <ul>
// <li>{@code mode == 0}:只负责"显示/隐藏竖向滚动条",由 {@link #owner} 指向 {@link VListPopupWindow};</li>
// <li>{@code mode == 1}:除滚动条外,还处理菜单项的悬停、拖选与点击,{@link #owner} 指向 {@link MenuPopupWindow}。</li>
// </ul>
//
// 字段:
// <ul>
// <li>{@link #mode}:区分滚动条模式(0)与悬停模式(1);</li>
// <li>{@link #owner}:根据模式被强转为 {@link VListPopupWindow} 或 {@link MenuPopupWindow};</li>
// <li>{@link #downY}:ACTION_DOWN 时记录的触摸起点 y 坐标;</li>
// <li>{@link #scrollbarShown}:竖向滚动条是否已显示;</li>
// <li>{@link #hideScrollbarTask}:用户停止滑动一段时间后隐藏竖向滚动条。</li>
// </ul>
public final class MenuTouchListener implements View.OnTouchListener {

    // 复用模式:0 = 滚动条控制;1 = 菜单悬停交互。
    public final int mode;
    // 关联的弹窗对象(模式 0 为 {@link VListPopupWindow};模式 1 为 {@link MenuPopupWindow})。
    public final Object owner;
    // ACTION_DOWN 时记录的触摸起点 y。
    public int downY;
    // 是否已显示竖向滚动条(模式 0 与模式 1 共享)。
    public boolean scrollbarShown;
    // 用户停止滑动后稍作延迟隐藏滚动条的任务。
    public final Runnable hideScrollbarTask;

    // mode = 0,滚动条控制模式。
    public MenuTouchListener(VListPopupWindow owner) {
        // The hide task is created once per listener, so removeCallbacks on a later press matches
        // the same instance that an earlier release posted.
        this.mode = 0;
        this.owner = owner;
        downY = 0;
        scrollbarShown = false;

        hideScrollbarTask = new SwitchRunnable(0, this);
    }

    // mode = 1,菜单悬停交互模式。
    public MenuTouchListener(MenuPopupWindow owner) {
        this.mode = 1;
        this.owner = owner;
        downY = 0;
        scrollbarShown = false;

        hideScrollbarTask = new SwitchRunnable(1, this);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // mode is fixed by whichever constructor was used, so a listener takes the same branch for
        // its whole life.
        switch (mode) {
            case 0: {
                // getAction is compared without masking, so pointer-down and pointer-up events
                // from a second finger match none of these three flags and go straight to the
                // return.
                boolean isScrollUp = event.getAction() == MotionEvent.ACTION_DOWN;
                boolean isScrollMove = event.getAction() == MotionEvent.ACTION_MOVE;
                boolean isScrollEnd =
                        event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL;

                final Runnable hideScrollbarTask = this.hideScrollbarTask;
                if (isScrollUp) {
                    // The labelled blocks only allow early exits; every break leads to the end of
                    // its branch and changes no state.
                    escape123:
                    {
                        // The press position is truncated to whole pixels and becomes the
                        // reference point for the 50 pixel test on later moves.
                        downY = (int) event.getY();
                        escape111:
                        {
                            // 再次手动触发滚动条显示时,先移除之前的"隐藏滚动条"任务,
                            // 避免后续仍被隐藏。
                            v.removeCallbacks(hideScrollbarTask);
                            break escape111;
                        }
                        break escape123;
                    }
                } else if (isScrollMove) {
                    escape123:
                    {
                        // 控制竖向滚动条显示 ------S

                        if (!scrollbarShown) {
                            // onTouch never clears scrollbarShown, so once it is set, later moves
                            // skip the distance test entirely.
                            final int moveY = (int) event.getY();
                            // Distance is measured in raw pixels from the press point: a press at
                            // 200 followed by a move to 260 gives 60 and shows the bar, while a
                            // move to 240 gives 40 and does not.
                            if (Math.abs(moveY - downY) > 50) {
                                escape135:
                                {
                                    escape133:
                                    {
                                        // 有效滑动距离已经大于 50 像素。
                                        // 显示竖向滚动条。
                                        v.setVerticalScrollBarEnabled(true);
                                        scrollbarShown = true;
                                        break escape133;
                                    }
                                    break escape135;
                                }
                                break escape123;
                            }
                            break escape123;
                        }

                        // 控制竖向滚动条显示 ------E
                    }
                } else if (isScrollEnd) {
                    escape123:
                    {
                        // Release or cancel schedules the hide only while scrollbarShown is set.
                        if (!scrollbarShown) break escape123;
                        // 停止滚轴滑动,延迟一秒自动隐藏滚动条。
                        v.postDelayed(hideScrollbarTask, 1000);
                    }
                }
                // Returning false lets the view run its own touch handling, so scrolling still
                // works as usual.
                return false;
            }
            default: {
                // In mode 1 the owner is always a MenuPopupWindow, set by the matching
                // constructor.
                MenuPopupWindow owner = (MenuPopupWindow) this.owner;
                // 是否按下
                boolean action = event.getAction() == MotionEvent.ACTION_DOWN;
                // 是否滚动
                boolean isScrollMove = event.getAction() == MotionEvent.ACTION_MOVE;
                // 是否滚动结束
                boolean isScrollEnd =
                        event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL;
                // processed starts as true, so any path that falls through without changing it
                // consumes the event.
                boolean processed = true;

                final Runnable hideScrollbarTask = this.hideScrollbarTask;
                if (action) {
                    escape:
                    {
                        downY = (int) event.getY();
                        escape88:
                        {
                            // 再次手动触发滚动条显示时,先移除之前的"隐藏滚动条"任务,
                            // 避免后续仍被隐藏。
                            v.removeCallbacks(hideScrollbarTask);
                            break escape88;
                        }
                        break escape;
                    }
                } else if (isScrollMove) {
                    escape:
                    {
                        // 控制竖向滚动条显示。
                        if (!(owner.isScrollable && !scrollbarShown)) break escape;

                        // Unlike mode 0, this point is reached only when the owner reports the
                        // list as scrollable; the same 50 pixel rule applies, so a press at 100
                        // and a move to 40 gives 60 and shows the bar.
                        final int moveY = (int) event.getY();
                        if (Math.abs(moveY - downY) > 50) {
                            // 有效滑动距离已经大于 50 像素。
                            // 显示竖向滚动条。
                            v.setVerticalScrollBarEnabled(true);
                            scrollbarShown = true;
                        }
                    }
                } else if (isScrollEnd) {
                    escape:
                    {
                        // scrollbarShown carries over between gestures, so a bar shown earlier is
                        // scheduled to hide again on every release while the flag stays set.
                        if (!scrollbarShown) break escape;
                        // 停止滚轴滑动,延迟一秒自动隐藏滚动条。
                        v.postDelayed(hideScrollbarTask, 1000);
                    }
                }

                // hasPointerDown selects the flow that follows the finger over the list; if there
                // is no anchor view, the event is simply consumed.
                if (owner.hasPointerDown) {
                    View anchor = owner.anchorView;
                    if (anchor != null) {
                        ArrayList secondaryItems = owner.subItems;
                        ArrayList items = owner.items;
                        // The masked action and the raw screen coordinates are read once and
                        // reused for every synthetic event below.
                        int actionMasked = event.getActionMasked();
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();

                        // 关闭状态
                        if (owner.isDismissing) {
                            // While isDismissing is set, moves only feed stateHelper and a release
                            // or cancel ends the gesture; all other actions are consumed with no
                            // further effect.
                            MotionEvent splitTouchEvent;
                            if (actionMasked == MotionEvent.ACTION_MOVE) {
                                // stateHelper is fed only on tablets that have one and only when
                                // the menu is not collapsible.
                                boolean largeScreenMode =
                                        owner.isTablet && owner.stateHelper != null;
                                if (!owner.isCollapsible && largeScreenMode) {
                                    // isTouchAllowed makes the synthetic DOWN go out only once;
                                    // after it is cleared, later moves send just the MOVE.
                                    if (owner.isTouchAllowed) {
                                        owner.isTouchAllowed = false;
                                        // 先向 stateHelper 补发按下事件
                                        splitTouchEvent =
                                                MotionEvent.obtain(
                                                        event.getDownTime(),
                                                        event.getEventTime(),
                                                        MotionEvent.ACTION_DOWN,
                                                        rawX,
                                                        rawY,
                                                        event.getMetaState());
                                        owner.stateHelper.onTouchEvent(splitTouchEvent);
                                        // Each obtained MotionEvent is recycled right after use,
                                        // which returns it to the shared event pool.
                                        splitTouchEvent.recycle();
                                    }
                                    // Every move is then replayed to stateHelper at raw screen
                                    // coordinates.
                                    splitTouchEvent =
                                            MotionEvent.obtain(
                                                    event.getDownTime(),
                                                    event.getEventTime(),
                                                    MotionEvent.ACTION_MOVE,
                                                    rawX,
                                                    rawY,
                                                    event.getMetaState());
                                    owner.stateHelper.onTouchEvent(splitTouchEvent);
                                    splitTouchEvent.recycle();
                                }
                            } else if (actionMasked == MotionEvent.ACTION_UP
                                    || actionMasked == MotionEvent.ACTION_CANCEL) {
                                boolean largeScreenMode =
                                        owner.isTablet && owner.stateHelper != null;
                                if (!owner.isCollapsible && largeScreenMode) {
                                    if (owner.isTouchAllowed) {
                                        owner.isTouchAllowed = false;
                                        // 先向 stateHelper 补发按下事件
                                        splitTouchEvent =
                                                MotionEvent.obtain(
                                                        event.getDownTime(),
                                                        event.getEventTime(),
                                                        MotionEvent.ACTION_DOWN,
                                                        rawX,
                                                        rawY,
                                                        event.getMetaState());
                                        owner.stateHelper.onTouchEvent(splitTouchEvent);
                                        splitTouchEvent.recycle();
                                    }
                                    // The closing event keeps the real masked action, so
                                    // stateHelper receives the same UP or CANCEL that the view
                                    // got.
                                    splitTouchEvent =
                                            MotionEvent.obtain(
                                                    event.getDownTime(),
                                                    event.getEventTime(),
                                                    actionMasked,
                                                    rawX,
                                                    rawY,
                                                    event.getMetaState());
                                    owner.stateHelper.onTouchEvent(splitTouchEvent);
                                    splitTouchEvent.recycle();
                                }
                                // The release clears both pressed positions, calls
                                // cancelPendingRunnable and resetTouchState, and clears
                                // isDismissing so that the next gesture takes the normal path.
                                owner.setPressedPosition(-1);
                                owner.setSubPressedPosition(-1);
                                owner.cancelPendingRunnable();
                                owner.resetTouchState();
                                owner.isDismissing = false;
                                return true;
                            }
                            // Actions other than MOVE, UP and CANCEL end up here and are consumed.
                            processed = true;
                        }
                        // 正常状态
                        else {
                            MotionEvent splitTouchEvent;
                            // In the normal path only MOVE, UP and CANCEL are handled; DOWN and
                            // any other action return false, leaving the event to the view.
                            if (actionMasked != MotionEvent.ACTION_UP) {
                                if (actionMasked == MotionEvent.ACTION_MOVE) {
                                    v.getLocationOnScreen(new int[2]);
                                    event.getX();
                                    final DispatchingPopupWindow listView = owner.listView;
                                    // Without a list there is nothing to test the touch against,
                                    // so the move is consumed.
                                    if (listView == null) {
                                        return true;
                                    }

                                    // isTouchInside is asked whether the event lies on the list;
                                    // its answer decides between tracking a row and cancelling the
                                    // forwarded gesture.
                                    if (MenuPopupWindow.isTouchInside(v, event, listView, null)) {
                                        // The first move inside the list sets isTouchDown and
                                        // starts a forwarded gesture with a synthetic DOWN that
                                        // carries the original down time.
                                        if (!owner.isTouchDown) {
                                            owner.isTouchDown = true;
                                            long downTime = event.getDownTime();
                                            long eventTime = event.getEventTime();
                                            int metaState = event.getMetaState();
                                            processed = true;
                                            owner.dispatchToForwarder(
                                                    MotionEvent.ACTION_DOWN,
                                                    rawX,
                                                    rawY,
                                                    downTime,
                                                    eventTime,
                                                    metaState);

                                            boolean largeScreenMode =
                                                    owner.isTablet && owner.stateHelper != null;
                                            // The stateHelper DOWN here needs the same conditions
                                            // as in the dismissing path: a tablet with
                                            // stateHelper, a non-collapsible menu and
                                            // isTouchAllowed set.
                                            if (!owner.isCollapsible && largeScreenMode) {
                                                if (owner.isTouchAllowed) {
                                                    owner.isTouchAllowed = false;
                                                    splitTouchEvent =
                                                            MotionEvent.obtain(
                                                                    event.getDownTime(),
                                                                    event.getEventTime(),
                                                                    MotionEvent.ACTION_DOWN,
                                                                    rawX,
                                                                    rawY,
                                                                    event.getMetaState());
                                                    owner.stateHelper.onTouchEvent(splitTouchEvent);
                                                    splitTouchEvent.recycle();
                                                }
                                            }
                                        } else {
                                            processed = true;
                                            owner.dispatchToForwarder(
                                                    MotionEvent.ACTION_MOVE,
                                                    rawX,
                                                    rawY,
                                                    event.getDownTime(),
                                                    event.getEventTime(),
                                                    event.getMetaState());

                                            boolean largeScreenMode1 =
                                                    owner.isTablet && owner.stateHelper != null;
                                            if (largeScreenMode1) {
                                                splitTouchEvent =
                                                        MotionEvent.obtain(
                                                                event.getDownTime(),
                                                                event.getEventTime(),
                                                                MotionEvent.ACTION_MOVE,
                                                                rawX,
                                                                rawY,
                                                                event.getMetaState());
                                                owner.stateHelper.onTouchEvent(splitTouchEvent);
                                                splitTouchEvent.recycle();
                                            }
                                        }

                                        // 换算到列表坐标系中的 y,与菜单项重叠时高亮显示
                                        View listView1 = owner.listView;
                                        // The event y is shifted from v's coordinates into the
                                        // list's: with v at screen y 100, the list at 400 and an
                                        // event y of 650, the result is 650 + 100 - 400 = 350.
                                        float screenY;
                                        if (listView1 == null) {
                                            screenY = 0.0F;
                                        } else {
                                            int[] viewLoc = new int[2];
                                            int[] listLoc = new int[2];
                                            v.getLocationOnScreen(viewLoc);
                                            listView1.getLocationOnScreen(listLoc);
                                            screenY = event.getY() + viewLoc[1] - listLoc[1];
                                        }
                                        // The row found at that y becomes both the highlighted
                                        // position and the click position, and the move is
                                        // consumed.
                                        int pos = MenuPopupWindow.positionAtY(owner.listView, screenY);
                                        owner.setPressedPosition(pos);
                                        owner.updateClickPosition(pos);
                                        return processed;
                                    }

                                    // Leaving the list cancels the forwarded gesture and clears
                                    // the highlight and isTouchDown, so re-entering starts over
                                    // with a new DOWN.
                                    processed = true;
                                    if (owner.isTouchDown) {
                                        owner.dispatchToForwarder(
                                                MotionEvent.ACTION_CANCEL,
                                                rawX,
                                                rawY,
                                                event.getDownTime(),
                                                event.getEventTime(),
                                                event.getMetaState());

                                        boolean largeScreenMode2 =
                                                owner.isTablet && owner.stateHelper != null;
                                        if (largeScreenMode2) {
                                            splitTouchEvent =
                                                    MotionEvent.obtain(
                                                            event.getDownTime(),
                                                            event.getEventTime(),
                                                            MotionEvent.ACTION_CANCEL,
                                                            rawX,
                                                            rawY,
                                                            event.getMetaState());
                                            owner.stateHelper.onTouchEvent(splitTouchEvent);
                                            splitTouchEvent.recycle();
                                            // isTouchAllowed is restored only on tablets with
                                            // stateHelper, which lets the next entry send
                                            // stateHelper a fresh DOWN.
                                            owner.isTouchAllowed = true;
                                        }
                                        owner.setPressedPosition(-1);
                                        // 手指移出菜单时取消选中效果
                                        owner.isTouchDown = false;
                                    }
                                    return processed;
                                }
                                // CANCEL shares the release handling below; every other action
                                // that is not MOVE is left to the view.
                                if (actionMasked != MotionEvent.ACTION_CANCEL) {
                                    return false;
                                }
                            }

                            // Both UP and CANCEL reach this block, so a highlighted row within the
                            // item bounds is acted on in either case.
                            processed = true;
                            selection:
                            {
                                int hoverPos;
                                // When menuListener is set, the row goes to onItemAction and the
                                // menu is dismissed; otherwise performItemClick handles it.
                                // Disabled items are ignored.
                                if (owner.isTouchDown && (hoverPos = owner.pressedPosition) >= 0) {
                                    if (hoverPos < items.size()) {
                                        DropDownItem item = (DropDownItem) items.get(owner.pressedPosition);
                                        if (item.enabled) {
                                            ItemActionListener attachListener = owner.menuListener;
                                            if (attachListener != null) {
                                                attachListener.onItemAction(owner.pressedPosition, item);
                                                owner.dismiss();
                                            } else {
                                                owner.performItemClick(owner.pressedPosition);
                                            }
                                        }
                                    }
                                } else {
                                    // If no row was being tracked, only an UP can select: a
                                    // release inside the list picks the row found for coords[1].
                                    final DispatchingPopupWindow listView2 = owner.listView;
                                    if (listView2 != null && actionMasked == MotionEvent.ACTION_UP) {
                                        float[] coords = new float[2];
                                        if (MenuPopupWindow.isTouchInside(v, event, listView2, coords)) {
                                            int pos = MenuPopupWindow.positionAtY(owner.listView, coords[1]);
                                            // pos is checked against items before get, so a
                                            // negative or out-of-range row selects nothing.
                                            if (pos >= 0 && pos < items.size()) {
                                                DropDownItem item1 = (DropDownItem) items.get(pos);
                                                if (item1.enabled) {
                                                    ItemActionListener attachListener1 =
                                                            owner.menuListener;
                                                    if (attachListener1 != null) {
                                                        attachListener1.onItemAction(pos, item1);
                                                        owner.dismiss();
                                                    } else {
                                                        owner.performItemClick(pos);
                                                    }
                                                }
                                            }
                                            break selection;
                                        }
                                        // A release on the anchor itself leaves the menu open.
                                        if (MenuPopupWindow.isTouchInside(v, event, anchor, null)) {
                                            break selection;
                                        }
                                    }
                                    // An UP outside both the list and the anchor, or an UP with no
                                    // list at all, dismisses the menu; a CANCEL never dismisses
                                    // here.
                                    if (actionMasked == MotionEvent.ACTION_UP) {
                                        owner.dismiss();
                                    }
                                }
                            }
                            // The final UP or CANCEL is forwarded only if entering the list had
                            // started a forwarded gesture.
                            if (owner.isTouchDown) {
                                owner.dispatchToForwarder(
                                        actionMasked,
                                        rawX,
                                        rawY,
                                        event.getDownTime(),
                                        event.getEventTime(),
                                        event.getMetaState());
                            }
                            // stateHelper receives the same end event on tablets, without the
                            // check for a collapsible menu.
                            if (owner.isTouchDown && owner.isTablet && owner.stateHelper != null) {
                                splitTouchEvent =
                                        MotionEvent.obtain(
                                                event.getDownTime(),
                                                event.getEventTime(),
                                                actionMasked,
                                                rawX,
                                                rawY,
                                                event.getMetaState());
                                owner.stateHelper.onTouchEvent(splitTouchEvent);
                                splitTouchEvent.recycle();
                            }
                            if (owner.isPending) {
                                event.getDownTime();
                                event.getEventTime();
                                event.getMetaState();
                            }
                            // Whatever was chosen, both pressed positions and the touch state are
                            // reset before the event is consumed.
                            owner.setPressedPosition(-1);
                            owner.setSubPressedPosition(-1);
                            owner.resetTouchState();
                        }
                    }
                } else {
                    // 获取当前窗口的上下文
                    final Context context = owner.context;
                    // 获取菜单数据源列表
                    final ArrayList items = owner.items;
                    // 获取弹窗的 Handler
                    final Handler handler = owner.handler;

                    // The direct-touch flow runs only for an existing, non-scrollable list;
                    // otherwise processed becomes false and the list handles the event itself.
                    final DispatchingPopupWindow listView = owner.listView;
                    pending:
                    {
                        if (listView != null && !owner.isScrollable) {
                            int actionMasked = event.getActionMasked();
                            float rawX = event.getRawX();
                            float rawY = event.getRawY();
                            if (!owner.isScrollable || owner.isPendingDismiss
                                    || actionMasked == MotionEvent.ACTION_DOWN) {
                                // For actions other than DOWN, MOVE tracks hover or drag, UP and
                                // CANCEL finish the gesture, and any other action returns false.
                                if (actionMasked != MotionEvent.ACTION_DOWN) {
                                    int pos = -1;
                                    if (actionMasked != MotionEvent.ACTION_UP) {
                                        if (actionMasked == MotionEvent.ACTION_MOVE) {
                                            v.getLocationOnScreen(new int[2]);
                                            event.getX();
                                            // While isPendingDismiss is set, each move follows the
                                            // finger; an x outside the range from 0 to the list
                                            // width gives position -1 and clears the highlight.
                                            if (owner.isPendingDismiss) {
                                                float y = event.getY();
                                                if (v != listView) {
                                                    int[] viewLoc = new int[2];
                                                    int[] listLoc = new int[2];
                                                    v.getLocationOnScreen(viewLoc);
                                                    listView.getLocationOnScreen(listLoc);
                                                    y = event.getY() + viewLoc[1] - listLoc[1];
                                                }
                                                if (event.getX() >= 0.0F && event.getX() <= listView.getWidth()) {
                                                    pos = MenuPopupWindow.positionAtY(listView, y);
                                                }
                                                owner.setPressedPosition(pos);
                                                if (pos >= 0) {
                                                    owner.updateClickPosition(pos);
                                                }
                                                // The hover move is consumed, so the list's own
                                                // onTouchEvent does not receive it.
                                                return processed;
                                            }
                                            // 移动距离超过 8dp 时进入拖选状态
                                            float deltaTouchX = rawX - owner.touchDownX;
                                            float deltaTouchY = rawY - owner.touchDownY;
                                            float thresholdPx = com.bumptech.glide.CommonUtilsAliases.s(context, 8.0F);
                                            // Squared distances avoid a square root: with
                                            // thresholdPx at 24, dx 15 and dy 20 give 625, which
                                            // is above 576, so drag selection starts.
                                            if (deltaTouchY * deltaTouchY + deltaTouchX * deltaTouchX
                                                    > thresholdPx * thresholdPx) {
                                                // Crossing the threshold cancels the press task and
                                                // clears the list's pressed state before the finger
                                                // starts selecting rows.
                                                owner.cancelLongPress();
                                                MenuPopupWindow.resetPressedState(listView);
                                                owner.isTouchDown = true;
                                                float y = event.getY();
                                                if (v != listView) {
                                                    int[] viewLoc = new int[2];
                                                    int[] listLoc = new int[2];
                                                    v.getLocationOnScreen(viewLoc);
                                                    listView.getLocationOnScreen(listLoc);
                                                    y = event.getY() + viewLoc[1] - listLoc[1];
                                                }
                                                if (event.getX() >= 0.0F && event.getX() <= listView.getWidth()) {
                                                    pos = MenuPopupWindow.positionAtY(listView, y);
                                                }
                                                // dragSelectStarted is set only when no row was
                                                // highlighted before and the finger now lands on a
                                                // row.
                                                if (owner.pressedPosition < 0 && pos >= 0) {
                                                    owner.dragSelectStarted = true;
                                                }
                                                owner.setPressedPosition(pos);
                                                if (pos >= 0) {
                                                    owner.updateClickPosition(pos);
                                                }
                                                // Returning false still passes the move on to the
                                                // list.
                                                return false;
                                            }
                                            // A move within the threshold changes nothing, and the
                                            // event goes to the list.
                                            break pending;
                                        }
                                        if (actionMasked != MotionEvent.ACTION_CANCEL) {
                                            break pending;
                                        }
                                    }

                                    // UP and CANCEL always cancel the press task first, so it
                                    // cannot fire after the finger has lifted.
                                    owner.cancelLongPress();
                                    // When isPendingDismiss is set, the release clears it, clicks
                                    // the highlighted row on UP only, and ends the forwarded
                                    // gesture.
                                    if (owner.isPendingDismiss) {
                                        owner.isPendingDismiss = false;
                                        if (actionMasked == MotionEvent.ACTION_UP) {
                                            // 手指在区域内松开 → 执行点击
                                            int hoverPos = owner.pressedPosition;
                                            if (hoverPos >= 0 && hoverPos < items.size()) {
                                                DropDownItem item = (DropDownItem) items.get(owner.pressedPosition);
                                                if (item.enabled) {
                                                    ItemActionListener attachListener = owner.menuListener;
                                                    if (attachListener != null) {
                                                        attachListener.onItemAction(owner.pressedPosition, item);
                                                        owner.dismiss();
                                                    } else {
                                                        owner.performItemClick(owner.pressedPosition);
                                                    }
                                                }
                                            }
                                        }
                                        // UP/CANCEL 都要结束触摸序列
                                        int cancelAction =
                                                actionMasked == MotionEvent.ACTION_UP
                                                        ? MotionEvent.ACTION_UP
                                                        : MotionEvent.ACTION_CANCEL;
                                        if (owner.isTouchDown) {
                                            // The forwarded end event uses uptimeMillis for both
                                            // times and meta state 0, rather than the values from
                                            // the real event.
                                            owner.dispatchToForwarder(
                                                    cancelAction,
                                                    rawX,
                                                    rawY,
                                                    SystemClock.uptimeMillis(),
                                                    SystemClock.uptimeMillis(),
                                                    0);
                                        }
                                        if (owner.isPending) {
                                            SystemClock.uptimeMillis();
                                            SystemClock.uptimeMillis();
                                        }
                                        MenuPopupWindow.resetPressedState(listView);
                                        owner.setPressedPosition(-1);
                                        owner.setSubPressedPosition(-1);
                                        owner.isTouchDown = false;
                                        owner.isPending = false;
                                        // A synthetic CANCEL in v's local coordinates ends the
                                        // list's own touch sequence, and returning true keeps the
                                        // real event away from it.
                                        MotionEvent cancelEvent =
                                                MotionEvent.obtain(
                                                        event.getDownTime(),
                                                        event.getEventTime(),
                                                        MotionEvent.ACTION_CANCEL,
                                                        event.getX(),
                                                        event.getY(),
                                                        event.getMetaState());
                                        listView.onTouchEvent(cancelEvent);
                                        cancelEvent.recycle();
                                        return processed;
                                    }

                                    // Without isPendingDismiss, the list still receives the
                                    // release, because this path returns false.
                                    processed = false;
                                    if (actionMasked == MotionEvent.ACTION_UP) {
                                        int hoverPos = owner.pressedPosition;
                                        if (hoverPos >= 0 && hoverPos < items.size()) {
                                            DropDownItem item = (DropDownItem) items.get(owner.pressedPosition);
                                            if (item.enabled) {
                                                ItemActionListener attachListener = owner.menuListener;
                                                if (attachListener != null) {
                                                    attachListener.onItemAction(owner.pressedPosition, item);
                                                    owner.dismiss();
                                                } else {
                                                    owner.performItemClick(owner.pressedPosition);
                                                }
                                            }
                                        }
                                    }
                                    // The flags are cleared only if isTouchDown or isPending is
                                    // set; otherwise the method returns at once.
                                    if (!owner.isTouchDown && !owner.isPending) {
                                        return processed;
                                    }
                                    owner.setPressedPosition(-1);
                                    owner.setSubPressedPosition(-1);
                                    owner.isTouchDown = false;
                                    owner.isPending = false;
                                    return processed;
                                }

                                // 按下时记录起点,并延迟投递按压任务
                                processed = false;
                                // The raw press point is the origin for the threshold test on
                                // later moves.
                                owner.touchDownX = rawX;
                                owner.touchDownY = rawY;
                                // touchLastY keeps the press y in v's own coordinates, unlike the
                                // raw x and y stored beside it.
                                owner.touchLastY = event.getY();
                                event.getX();
                                owner.cancelLongPress();
                                // The new PressTask is stored in longPressRunnable and posted for
                                // 400 ms; returning false lets the list see the press as well.
                                handler.postDelayed(
                                        owner.longPressRunnable = new PressTask(owner, v, listView, true), 400L);
                                return processed;
                            }
                            if (actionMasked == MotionEvent.ACTION_MOVE) {
                                float deltaTouchX = rawX - owner.touchDownX;
                                float deltaTouchY = rawY - owner.touchDownY;
                                float thresholdPx = com.bumptech.glide.CommonUtilsAliases.s(context, 8.0F);
                                if (deltaTouchY * deltaTouchY + deltaTouchX * deltaTouchX
                                        > thresholdPx * thresholdPx) {
                                    owner.cancelLongPress();
                                    return false;
                                }
                            } else if (actionMasked == MotionEvent.ACTION_UP
                                    || actionMasked == MotionEvent.ACTION_CANCEL) {
                                owner.cancelLongPress();
                                return false;
                            }
                        }
                    }
                    processed = false;
                }
                return processed;
            }
        }
    }
}
