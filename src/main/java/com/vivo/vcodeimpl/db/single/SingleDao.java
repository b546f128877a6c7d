/*
 * Gives the process one shared BaseDao for SingleEvent2 records, reached through getInstance, and
 * supplies its storage helper through createHelper.
 */
package com.vivo.vcodeimpl.db.single;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.BaseDao;
import com.vivo.vcodeimpl.db.interf.DbHelper;
import com.vivo.vcodeimpl.db.interf.DbSwitch;
import com.vivo.vcodeimpl.db.sqlite.single.SqliteSingleDao;

public class SingleDao extends BaseDao<SingleEvent2> {
    private static final String TAG = RuleUtil.genTag("SingleDao");

    private SingleDao() {
    }

    /**
     * The nested holder class is loaded, and the instance built, on the first call, so creation is
     * lazy and thread-safe under JVM class initialization rules.
     */
    public static SingleDao getInstance() {
        return SingleDao.InstanceHolder.getInstance();
    }

    @Override
    public DbHelper<SingleEvent2> createHelper() {
        LogUtil.d(TAG, "start init single db");
        // The WCDB switch is checked before the SQLCipher switch, but every branch returns the
        // same SqliteSingleDao singleton; only the log line differs.
        if (DbSwitch.isWcdbEnabled()) {
            LogUtil.d(TAG, "start init single wcdb db!");
            return SqliteSingleDao.getInstance();
        } else if (DbSwitch.isSqlCipherEnabled()) {
            LogUtil.d(TAG, "start init single sqlcipher db!");
            return SqliteSingleDao.getInstance();
        } else {
            LogUtil.d(TAG, "start init single db sqlite db!");
            return SqliteSingleDao.getInstance();
        }
    }

    public static class InstanceHolder {
        private static final SingleDao INSTANCE = new SingleDao();

        public static SingleDao getInstance() {
            return INSTANCE;
        }
    }
}
