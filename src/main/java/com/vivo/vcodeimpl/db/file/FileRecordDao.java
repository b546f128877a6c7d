package com.vivo.vcodeimpl.db.file;

import com.vivo.vcodeimpl.db.interf.BaseDao;
import com.vivo.vcodeimpl.db.interf.DbHelper;
import com.vivo.vcodeimpl.db.sqlite.file.SqliteFileDao;

/**
 * Entry point of the stored file-upload records, kept in the plain SQLite store.
 */
public class FileRecordDao extends BaseDao<FileDbEntity> {

    private FileRecordDao() {
    }

    public static FileRecordDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public DbHelper<FileDbEntity> createHelper() {
        return SqliteFileDao.getInstance();
    }

    private static class InstanceHolder {
        private static final FileRecordDao INSTANCE = new FileRecordDao();
    }
}
