package app.dialog;

/**
 * 弹窗持有者，持有弹窗的引用。
 */
public final class DialogHolder {

    /** 弹窗实例 */
    public final VDialog dialog;

    /**
     * 构造函数
     *
     * @param dialog 弹窗实例
     */
    public DialogHolder(VDialog dialog) {
        // The field is final, so this holder always refers to the dialog passed in here.
        this.dialog = dialog;
    }
}
