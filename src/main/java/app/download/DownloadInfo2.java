/*
 * Holds one row of the downloads provider as plain fields. fromCursor copies the current row of a
 * cursor into a new instance and closes the cursor, and equals compares the fields that track a
 * download's progress. fileName is read from the hint column, the same column that
 * DownloadClient.enqueue2 fills from storageUri.
 */
package app.download;

import android.database.Cursor;
import android.text.TextUtils;

import logutil.TwsLogUtils;

/**
 * DownloadManager对应的数据库字段
 */
public final class DownloadInfo2 {

    /**
     * Names the twelve columns that fromCursor looks up, in the same order.
     */
    public static final String[] QUERY_COLUMNS = {
            "_id",
            "status",
            "total_bytes",
            "current_bytes",
            "hint",
            "current_speed",
            "title",
            "extra_one",
            "extra_two",
            "extra_three",
            "extra_four",
            "extra_five"
    };
    // 序号
    public int dbId;
    // 状态
    public int status;
    // 总文件大小
    public long totalBytes;
    // 当前下载到的大小
    public long currentBytes;
    public String fileName;
    public String title;

    public String extraOne;
    public String extraTwo;
    public String extraThree;
    public String extraFive;

    /**
     * Reads the row the cursor is already on and never moves it, so the caller must position the
     * cursor first, for example with moveToFirst. Each column is looked up by name and skipped
     * when getColumnIndex returns -1, which leaves that field at 0 or null. Any exception, such as
     * reading a cursor still before its first row, is logged and gives null. The cursor is closed
     * in every case, so it cannot be read again afterwards.
     */
    public static DownloadInfo2 fromCursor(Cursor cursor) {
        try {
            DownloadInfo2 info = new DownloadInfo2();

            int idIndex = cursor.getColumnIndex("_id");
            if (idIndex >= 0) {
                info.dbId = cursor.getInt(idIndex);
            }

            int statusIndex = cursor.getColumnIndex("status");
            if (statusIndex >= 0) {
                info.status = cursor.getInt(statusIndex);
            }

            int totalBytesIndex = cursor.getColumnIndex("total_bytes");
            if (totalBytesIndex >= 0) {
                info.totalBytes = cursor.getLong(totalBytesIndex);
            }

            int currentBytesIndex = cursor.getColumnIndex("current_bytes");
            if (currentBytesIndex >= 0) {
                info.currentBytes = cursor.getLong(currentBytesIndex);
            }

            // The hint column holds the storage location the download was started with, and it is
            // kept here as fileName.
            int fileNameIndex = cursor.getColumnIndex("hint");
            if (fileNameIndex >= 0) {
                info.fileName = cursor.getString(fileNameIndex);
            }

            // current_speed
            int currentSpeedIndex = cursor.getColumnIndex("current_speed");
            if (currentSpeedIndex >= 0) {
                cursor.getLong(currentSpeedIndex);
            }

            int titleIndex = cursor.getColumnIndex("title");
            if (titleIndex >= 0) {
                info.title = cursor.getString(titleIndex);
            }

            int one = cursor.getColumnIndex("extra_one");
            if (one >= 0) {
                info.extraOne = cursor.getString(one);
            }

            int two = cursor.getColumnIndex("extra_two");
            if (two >= 0) {
                info.extraTwo = cursor.getString(two);
            }

            int three = cursor.getColumnIndex("extra_three");
            if (three >= 0) {
                info.extraThree = cursor.getString(three);
            }

            int four = cursor.getColumnIndex("extra_four");
            if (four >= 0) {
                cursor.getString(four);
            }

            int five = cursor.getColumnIndex("extra_five");
            if (five >= 0) {
                info.extraFive = cursor.getString(five);
            }

            return info;
        } catch (Exception e) {
            TwsLogUtils.logInfo("LocalDownloadInfo", "updateThread Exception:" + e);
        } finally {
            try {
                cursor.close();
            } catch (Exception e2) {
                TwsLogUtils.logErrorWithThrowable("LocalDownloadInfo", "cursor.close", e2);
            }
        }

        return null;
    }

    /**
     * Two objects are equal when dbId, status, totalBytes, currentBytes and fileName all match.
     * title and the extra fields are not compared, so two snapshots that differ only in title
     * count as equal. A null argument or one of another type gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DownloadInfo2)) {
            return false;
        }
        DownloadInfo2 info2 = (DownloadInfo2) obj;
        // dbId
        boolean ret = dbId == info2.dbId;
        // status
        ret = ret && (status == info2.status);
        // totalBytes
        ret = ret && (totalBytes == info2.totalBytes);
        // currentBytes
        ret = ret && (currentBytes == info2.currentBytes);
        return ret && (TextUtils.equals(fileName, info2.fileName));
    }

    /**
     * Prints only the fields that equals compares.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("ThemeDownloadInfo{");
        buffer.append("dbId=").append(dbId);
        buffer.append(", status=").append(status);
        buffer.append(", totalBytes=").append(totalBytes);
        buffer.append(", currentBytes=").append(currentBytes);
        buffer.append(", fileName='").append(fileName);
        buffer.append('\'');
        buffer.append('}');

        return buffer.toString();
    }
}
