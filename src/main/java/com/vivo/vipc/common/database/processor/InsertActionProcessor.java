/*
 * Runs a batch of insert actions and collects the Uri each one returns into a list, in the order
 * the actions ran.
 */
package com.vivo.vipc.common.database.processor;

import android.net.Uri;

import com.vivo.vipc.common.database.action.insert.InsertAction;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

/**
 * 插入批量处理器
 */
public class InsertActionProcessor<IA extends InsertAction> extends AbstractBatchActionProcessor<InsertActionProcessor, IA, Uri, ArrayList<Uri>> {

    private static final String TAG = "InsertActionProcessor";

    private InsertActionProcessor(int actionId) {
        super(actionId);
        this.mBatchResult = new ArrayList<>();
    }

    public static <T extends InsertAction> InsertActionProcessor<T> create(int actionId) {
        return new InsertActionProcessor<>(actionId);
    }

    @Override
    public void combineResult(Uri uri) {
        LogUtils.d(TAG, "combineResult uri=" + uri);
        // Null Uris are dropped, so the list can be shorter than the number of actions and its
        // positions need not line up with them.
        if (uri == null) {
            return;
        }
        mBatchResult.add(uri);
    }

    @Override
    public boolean match(int actionId) {
        // As in the other processors, matching ignores mActionId and tests a fixed pair of ids.
        return actionId == 1001 || actionId == 1002;
    }

    @Override
    public String toString() {
        return "InsertActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }

}
