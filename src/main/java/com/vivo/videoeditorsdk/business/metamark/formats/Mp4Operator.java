/*
 * Reads and writes the AIGC tag of MP4 files with MovMetaEditor, stored as a JSON string in the
 * container metadata under the key from MetaConfigManager. Reading loads all source metadata, logs
 * it and parses the JSON entry into AIGCMeta with Gson. Path-to-path writes go through
 * writeMeta(String, String, ...). A propagator write merges new fields into the tag already in the
 * file, while a producer write starts from an empty tag. Writing onto the source path itself goes
 * through timestamped temporary files and renames.
 */
package com.vivo.videoeditorsdk.business.metamark.formats;

import com.google.gson.Gson;
import com.vivo.videoeditorsdk.business.metamark.AIGCMeta;
import com.vivo.videoeditorsdk.business.metamark.FileType;
import com.vivo.videoeditorsdk.business.metamark.config.MetaConfigManager;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MovMetaEditor;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class Mp4Operator extends AbstractFileOperator {
    private static final String TAG = "Mp4Operator";
    private static final Gson gson = new Gson();

    @Override
    public String tmpFileSuffix() {
        return ".mp4";
    }

    @Override
    public FileType[] getAcceptedTypes() {
        return new FileType[]{FileType.MP4};
    }

    @Override
    public AIGCMeta readMeta(File aigcFile) {
        return null;
    }

    @Override
    public AIGCMeta getAIGCMeta(InputStream source) {
        throw new RuntimeException("unimplemented");
    }

    /**
     * Returns null when the file has no tag entry and an empty AIGCMeta when the entry exists but
     * fails to parse, so callers can tell a missing tag from an unreadable one. The editor is
     * released right after getSrcMetas, before the map is used.
     */
    @Override
    public AIGCMeta getAIGCMeta(String path) {
        MovMetaEditor movMetaEditor = new MovMetaEditor();
        movMetaEditor.setDataSource(path);
        HashMap<String, String> srcMetas = movMetaEditor.getSrcMetas();
        movMetaEditor.release();
        for (Map.Entry<String, String> stringStringEntry : srcMetas.entrySet()) {
            Logger.e(TAG, "meta:" + stringStringEntry.getKey() + "====" + stringStringEntry.getValue());
        }
        if (srcMetas.containsKey(MetaConfigManager.getAigcKey())) {
            String meta;
            try {
                meta = srcMetas.get(MetaConfigManager.getAigcKey());
                return new Gson().fromJson(meta, AIGCMeta.class);
            } catch (Exception e) {
                return new AIGCMeta();
            }
        }
        return null;
    }

    @Override
    public int writeMeta(File sourceFile, OutputStream dest, AIGCMeta meta, boolean isPropagator) {
        return 0;
    }

    @Override
    public int writeMeta(InputStream source, OutputStream dest, AIGCMeta meta, boolean isPropagator) {
        throw new RuntimeException("unimplemented");
    }

    @Override
    public int writeProducerAIGCMeta(InputStream source, OutputStream dest, AIGCMeta meta) {
        throw new RuntimeException("unimplemented");
    }

    @Override
    public int writePropagatorAIGCMeta(InputStream source, OutputStream dest, AIGCMeta meta) {
        throw new RuntimeException("unimplemented");
    }

    @Override
    public int writeProducerAIGCMeta(String sourcePath, OutputStream dest, AIGCMeta meta) {
        throw new RuntimeException("unimplemented");
    }

    @Override
    public int writePropagatorAIGCMeta(String sourcePath, OutputStream dest, AIGCMeta meta) {
        throw new RuntimeException("unimplemented");
    }

    private int writeMeta(String sourcePath, OutputStream dest, AIGCMeta meta, boolean isPropagator) {
        throw new RuntimeException("unimplemented");
    }

    /**
     * Path-to-path writes skip the stream chain of the base classes and go straight to the
     * MovMetaEditor-based writeMeta.
     */
    @Override
    public int writeProducerAIGCMeta(String sourcePath, String destPath, AIGCMeta meta) {
        return writeMeta(sourcePath, destPath, meta, false);
    }

    @Override
    public int writePropagatorAIGCMeta(String sourcePath, String destPath, AIGCMeta meta) {
        return writeMeta(sourcePath, destPath, meta, true);
    }

    public int writeMeta(String sourcePath, String destPath, AIGCMeta meta, boolean isPropagator) {
        if (sourcePath == null || destPath == null || meta == null) {
            return -1;
        } else {
            MovMetaEditor movMetaEditor = new MovMetaEditor();
            int ret = movMetaEditor.setDataSource(sourcePath);
            // A negative result from opening the source is returned to the caller after the editor
            // is released.
            if (ret < 0) {
                movMetaEditor.release();
                return ret;
            }
            HashMap<String, String> srcMetas = movMetaEditor.getSrcMetas();
            AIGCMeta origin = null;
            // Only a propagator write reads the existing tag. If that JSON fails to parse, the
            // error is logged and the merge starts from an empty tag, as a producer write does.
            if (isPropagator && srcMetas.containsKey(MetaConfigManager.getAigcKey())) {
                try {
                    String ai = srcMetas.get(MetaConfigManager.getAigcKey());
                    origin = gson.fromJson(ai, AIGCMeta.class);
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
            origin = combine(origin == null ? new AIGCMeta() : origin, meta);
            String json = gson.toJson(origin);
            HashMap<String, String> data = new HashMap<>();
            data.put(MetaConfigManager.getAigcKey(), json);

            // When source and destination are the same path, the editor writes to a sibling named
            // from destPath, the current milliseconds and .tmp1 instead of over the file it reads.
            // The same timestamp also names the .tmp2 backup.
            boolean isMoveInnerSourceFile = sourcePath.equals(destPath);
            long srcTime = System.currentTimeMillis();
            String innderTempFile = isMoveInnerSourceFile ? destPath + srcTime + ".tmp1" : destPath;
            int result = movMetaEditor.replaceMetas(data, innderTempFile);
            try {
                // The swap runs only after replaceMetas returns 0. The source is renamed to the
                // .tmp2 backup, then the temp file is renamed onto destPath. If that second rename
                // fails, the backup is renamed back so the original stays at sourcePath.
                if (isMoveInnerSourceFile && result == 0) {
                    File backupFile = new File(sourcePath + srcTime + ".tmp2");
                    if (new File(sourcePath).renameTo(backupFile)
                            && !new File(innderTempFile).renameTo(new File(destPath + ""))) {
                        backupFile.renameTo(new File(sourcePath));
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            } finally {
                // sourcePath equals destPath in this branch, so these names match the temp names
                // built above. The ".tmp1" file is always removed; the ".tmp2" file is removed
                // only once destPath exists again.
                if (isMoveInnerSourceFile) {
                    try {
                        new File(sourcePath + srcTime + ".tmp1").delete();
                        if (new File(destPath).exists()) {
                            new File(sourcePath + srcTime + ".tmp2").delete();
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage());
                    }

                }
            }
            // The value returned is the one from replaceMetas, where 0 is the result that allows
            // the in-place swap above.
            movMetaEditor.release();
            return result;
        }
    }
}
