package com.vivo.vcodecommon;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.DbRecord;

import java.util.List;

/**
 * Tells a connected PC tool how each event fares (1 stored, 2 uploaded, 3 invalid, 4 db error).
 * The tool is connected while the inner test mode is on and reads the states from the log.
 */
public final class PCConnUtil {
    private static final String TAG = RuleUtil.genTag("PCConnUtil");

    private PCConnUtil() {
    }

    public static boolean isConnection() {
        return TestUtil.isInnerTestMode();
    }

    public static void eventReport(String rid, int state, String msg) {
        if (!isConnection() || rid == null) {
            return;
        }
        LogUtil.i(TAG, "rid=" + rid + " state=" + state + (msg == null ? "" : " msg=" + msg));
    }

    public static void eventReport(List<? extends DbRecord> records, int state, String msg) {
        if (!isConnection() || records == null) {
            return;
        }
        for (DbRecord record : records) {
            eventReport(record.getRid(), state, msg);
        }
    }
}
