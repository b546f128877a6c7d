/*
 * Manages the WCDB database that stores file events, one table per event id named with the prefix
 * "file_event_", at schema version 6. columnArgs lists the full version 6 column set, onUpgrade
 * adds to older tables the columns introduced since, and onDowngrade drops all such tables. The
 * file opened is named by SystemUtil.getProcessDBName from the base name, whereas getDBName
 * returns only the base name.
 */
package com.vivo.vcodeimpl.db.wcdb.file;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.wcdb.interf.BaseWcdbDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

class WcdbFileDbHelper extends BaseWcdbDbHelper {

    private static final String tag = RuleUtil.genTag("WCDBFileDBHelper");

    public WcdbFileDbHelper() {
        // The literal 6 must agree with the last step reached in onUpgrade and with the log text
        // below.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(),
                "VCodeFileEvent.db"), 6);
        LogUtil.d(tag, "FileDBHelper 6");
    }

    @Override
    public String getDBName() {
        return "VCodeFileEvent.db";
    }

    @Override
    public String getTableName(String eventId) {
        return "file_event_" + eventId;
    }


    @Override
    public LinkedHashMap<String, String> columnArgs() {
        // Insertion order is kept; file_id is UNIQUE, so two rows with the same file id cannot
        // coexist in one table, and file_retry, delay_time and deleted default to 0.
        LinkedHashMap<String, String> target = new LinkedHashMap<>(8);
        target.put("event_id", "TEXT");
        target.put("url", "TEXT");
        target.put("start_time", "LONG");
        target.put("file_retry", "INTEGER DEFAULT 0");
        target.put("file_id", "TEXT UNIQUE");
        target.put("delay_time", "INTEGER DEFAULT 0");
        target.put("params", "TEXT");
        target.put("rid", "TEXT");
        target.put("deleted", "INTEGER DEFAULT 0");// 添加删除标致字段
        return target;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(tag, "create new File DB");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(tag, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // Cases fall through down to the break after version 6. oldVersion 1 calls dropDb and then
        // continues. Versions 2 and 3 share upgradeToVersion4, so oldVersion 3 runs steps 4, 5 and
        // 6, while oldVersion 5 runs only step 6. Higher versions reach default and change
        // nothing.
        switch (oldVersion) {
            case 1:
                dropDb(db);
            case 2:
            case 3:
                upgradeToVersion4(db);
            case 4:
                upgradeToVersion5(db);
            case 5:
                upgradeToVersion6(db);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All file_event_ tables are dropped, losing their rows; when none exist, onCreate is
        // skipped.
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables != null && tables.size() != 0) {
            for (String tableName : tables) {
                dropTable(db, tableName);
            }
            onCreate(db);
        }
    }

    /**
     * 事件表增加删除标识字段"deleted"
     *
     * @param db Database
     */
    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion4");
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables == null || tables.size() == 0) return;
        for (String tableName : tables) {
            // The extra "0" argument gives the default that columnArgs also declares for deleted.
            appendColumn(db, tableName, "deleted", "INTEGER", "0");
        }    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion5");
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables == null || tables.size() == 0) return;
        for (String tableName : tables) {
            // delay_time gets default 0, matching columnArgs.
            appendColumn(db, tableName, "delay_time", "INTEGER", "0");
            appendColumn(db, tableName, "params", "TEXT");
        }
    }

    /**
     * 为事件表增加一个栏位"rid"
     *
     * @param db Database
     */
    private void upgradeToVersion6(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion6");
        List<String> tables = getAllTablesName(db, "file_event_");
        // Returns early when no file_event_ table exists, so a database with no event tables skips
        // this step.
        if (tables == null || tables.size() == 0) return;
        for (String tableName : tables) {
            appendColumn(db, tableName, "rid", "TEXT");
        }
    }
}
