/*
 * Holds the suspended state of GlobalSearchImpl.requestLocalSearch: a label, the resumed result
 * and saved locals, linked to the caller's continuation through c_2.
 */
package com.vivo.ai.gptlinksdk.cyrotia.search;

import coroutines.c_2;

public final class SearchContinuation extends c_2 {

    /** GlobalSearchImpl 实例 */
    final GlobalSearchImpl globalSearch;

    /** 状态机当前 case 标签 */
    int label;

    /** suspendCoroutineUninterceptedOrReturn 恢复后的结果值 */
    Object result;

    /** 保存的局部变量 */
    Object savedObject0;
    Object savedObject1;
    Object savedObject2;
    boolean savedBoolean;
    long savedLong;

    public SearchContinuation(GlobalSearchImpl ce, c_2 continuation) {
        super(continuation);
        this.globalSearch = ce;
    }

    @Override
    public final Object invokeSuspend(Object x) {
        this.result = x;
        this.label |= 0x80000000;
        // Stores the resumed value, sets the top bit of label, then re-enters requestLocalSearch
        // with this object as its last argument.
        return globalSearch.requestLocalSearch(
                null, 0L, false, this);
    }
}
