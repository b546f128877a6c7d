/*
 * Holds the drag and slide-to-dismiss state for one VDialog window and tests whether touches fall
 * outside the window's decor view or a given view. DragProgressHandler and SpringEndHandler read
 * windowParams and window from it, and SpringEndHandler also reads draggable. A touch that comes
 * soon after lastTouchTime skips the coordinate test in both methods, but with opposite results.
 */
package app.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import anim.FloatValueHolder2;

/**
 * 对话框拖动状态及触摸位置判断
 */
public final class DragDismissHelper {

    public VelocityTracker velocityTracker;

    public boolean draggable = false;

    public final FloatValueHolder2 spring;

    public boolean enabled = true;

    /** 拖拽状态标志 */
    public boolean dragging = false;

    public float startY = 0;

    public float startTranslation = 0;

    public int activePointer = 0;

    /** 窗口属性 */
    public WindowManager.LayoutParams windowParams = null;

    public int flags = 0;

    public float startDim = 0;

    public boolean dismissed = false;

    /** 用于与当前时间比较的时间戳 */
    public long lastTouchTime = 0;

    public boolean moved = false;

    public boolean touchEnabled = true;

    public boolean animating = false;

    public int pointerId = -1;

    public boolean dismissOnSlide = false;

    /** Copies of the dialog's cancel flags; the slide dismiss needs both. */
    public boolean cancelable = true;

    public boolean canceledOnTouchOutside = true;

    /** 存储view坐标系的容器，复用以避免频繁创建对象 */
    public final int[] location = new int[2];

    /** 对话框实例 */
    public final VDialog dialog;

    /** 上下文 */
    public final Context context;

    /** 窗口实例 */
    public final Window window;

    public DragDismissHelper(Context context, Window window, VDialog owner) {
        this.dialog = owner;
        this.context = context;
        this.window = window;
        // windowParams stays null after construction, and both handlers that read it do nothing
        // while it is null.
        spring = new FloatValueHolder2(0);
    }

    /**
     * 点在窗口外
     *
     * @param context 上下文
     * @param event   点击事件
     * @return 是否在窗口外；距 lastTouchTime 时间过短时也返回 true
     */
    public boolean isOutsideWindow(Context context, MotionEvent event) {
        // The quiet period is 780 ms when DialogUtils.isVersionAtLeast17 holds for the stored
        // context, and 550 ms otherwise; a touch 300 ms after lastTouchTime is therefore always
        // reported as outside.
        int slop = DialogUtils.isVersionAtLeast17(this.context) ? 780 : 550;
        boolean touchInTime = System.currentTimeMillis() - lastTouchTime < slop;
        if (touchInTime) {
            return true;
        } else {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slopPixels = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            final View decor = this.window.getDecorView();
            // The decor view's bounds are widened by the scaled window touch slop on every side.
            // With a 16 px slop and a width of 1000, x from -16 to 1016 counts as inside.
            return x < -slopPixels || y < -slopPixels
                    || x > (decor.getWidth() + slopPixels) || y > (decor.getHeight() + slopPixels);
        }
    }

    /**
     * 点在view外
     *
     * @param context 上下文
     * @param event   点击事件
     * @param view    指定view
     * @return 是否在view外；距 lastTouchTime 时间过短时返回 false
     */
    public boolean isOutsideView(Context context, MotionEvent event, View view) {
        int slop = DialogUtils.isVersionAtLeast17(this.context) ? 780 : 550;
        boolean touchInTime = System.currentTimeMillis() - lastTouchTime < slop;
        if (touchInTime) {
            // Here the quiet period has the opposite effect, and the touch is reported as inside
            // the view.
            return false;
        } else {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slopPixels = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            // 获取view在窗口的坐标
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            return x < (left - slopPixels) || y < (top - slopPixels)
                    || x > (left + view.getWidth() + slopPixels)
                    || y > (top + view.getHeight() + slopPixels);
        }
    }
}
