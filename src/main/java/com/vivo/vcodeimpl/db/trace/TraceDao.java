/*
 * Provides the single shared data access object for trace events, whose createHelper supplies the
 * storage helper behind it. The nested holder class creates the instance on the first getInstance
 * call, and the JVM's class initialisation makes that creation thread-safe.
 */
package com.vivo.vcodeimpl.db.trace;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.BaseDao;
import com.vivo.vcodeimpl.db.interf.DbHelper;
import com.vivo.vcodeimpl.db.interf.DbSwitch;
import com.vivo.vcodeimpl.db.sqlite.trace.SqliteTraceDao;

public class TraceDao extends BaseDao<TraceDbEntity> {
    private static final String tag = RuleUtil.genTag("TraceDao");

    public static class SingletonHolder {
        private static final TraceDao instance = new TraceDao();

        public static TraceDao getInstance() {
            return instance;
        }
    }

    public static TraceDao getInstance() {
        return SingletonHolder.getInstance();
    }

    private TraceDao() {
    }

    @Override
    public DbHelper<TraceDbEntity> createHelper() {
        LogUtil.d(tag, "start init trace db");
        DbHelper<TraceDbEntity> dbHelper;
        // The switch checks only select the log message; every branch returns the same
        // SqliteTraceDao instance.
        if (DbSwitch.isWcdbEnabled()) {
            LogUtil.d(tag, "start init trace wcdb db!");
            dbHelper = SqliteTraceDao.getInstance();
        } else if (DbSwitch.isSqlCipherEnabled()) {
            LogUtil.d(tag, "start init trace sqlcipher db!");
            dbHelper = SqliteTraceDao.getInstance();
        } else {
            LogUtil.d(tag, "start init trace sqlite db!");
            dbHelper = SqliteTraceDao.getInstance();
        }

        return dbHelper;
    }
}
