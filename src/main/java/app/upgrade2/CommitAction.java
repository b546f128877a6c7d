package app.upgrade2;

/**
 * Commit selection options, each with the value sent for it.
 */

public enum CommitAction {
    /**
     * 取消操作
     */
    CANCEL(0xff),
    /**
     * 中断升级操作
     */
    ABORT(0x01),
    /**
     * 确认操作
     */
    CONFIRM(0x00),
    /**
     * Sends 0x00 like CONFIRM, so the value alone does not tell the two apart.
     */
    INTERACTIVE_COMMIT(0x00),
    /**
     * 静默提交
     */
    SILENT_COMMIT(0x02);

    private final int value;

    private CommitAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


}
