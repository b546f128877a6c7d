package app.menu;

/**
 * 延迟执行的 {@link Runnable},回调到 {@link VListPopupWindow}。
 *
 * <p>根据 {@link #mode} 的取值:
 * <ul>
 *   <li>0:调用 {@link VListPopupWindow#restoreCheckedItems()};</li>
 *   <li>其他:调用 {@link VListPopupWindow#dismissInternal()}。</li>
 * </ul>
 */
public final class DeferredCallback implements Runnable {

    // Runnable 触发后接受回调的弹窗对象。
    public final VListPopupWindow target;
    // 区分回调:0 恢复选中项,其他值释放弹窗。
    public final int mode;

    public DeferredCallback(VListPopupWindow target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any mode other than 0 dismisses, so an unexpected mode value ends in dismissal rather
        // than restoring checked items.
        switch (mode) {
            case 0: {
                target.restoreCheckedItems();
                return;
            }
            default: {
                target.dismissInternal();
                return;
            }
        }
    }
}
