/*
 * Four untyped fields serve two roles. As a disk cache editor, callback is the DiskCache, backend
 * its entry and pending the written flags. As a spatializer check, backend is a Spatializer and
 * scheduled tells whether its immersive audio level is non-zero. getFile and commit use the editor
 * role and canSpatialize the spatializer role; each casts the fields to its own role's types, so
 * calling a method of the other role throws.
 */
package app.animation5;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.Spatializer;

import java.io.File;
import java.io.IOException;

import audio.PlaybackAttributes;
import cache.DiskCache;
import cache.DiskCacheEntry;
import timing.HandlerUtil;

/**
 * Branches of TransactionBatchScheduler for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TransactionBatchSchedulerUnused {
    public Object callback;
    public Object pending;
    public Object backend;
    public boolean scheduled;

    // The disk cache editor role: no file builds a scheduler from a DiskCache and its entry.
    private void TransactionBatchScheduler(DiskCache diskCache, DiskCacheEntry entry) {
        callback = diskCache;
        backend = entry;
        // A readable entry needs no written flags; otherwise there is one flag per cache value,
        // and getFile sets the one at index 0.
        if (entry.readable) {
            pending = null;
        } else {
            pending = new boolean[diskCache.valueCount];
        }
    }

    // The spatializer role: no file builds a scheduler from a Spatializer.
    private void TransactionBatchScheduler(final Spatializer spatializer) {
        this.backend = spatializer;
        this.scheduled = spatializer.getImmersiveAudioLevel() != 0;
    }

    private void commit() throws IOException {
        DiskCache.finishEdit((DiskCache) callback, this, false);
    }

    private boolean canSpatialize(PlaybackAttributes track, androidx.media3.common.TrackFormat mediaFormat) {
        String sampleMimeType = mediaFormat.m;
        int channelCount = mediaFormat.A;
        // An E-AC-3 JOC format that reports 16 channels is checked as 12 before the count becomes
        // a channel mask. A mask of 0 returns false without asking the spatializer.
        if ("audio/eac3-joc".equals(sampleMimeType) && channelCount == 16) {
            channelCount = 12;
        }
        channelCount = HandlerUtil.getAudioChannelMask(channelCount);
        if (channelCount == 0) {
            return false;
        } else {
            AudioFormat.Builder builder = new AudioFormat.Builder().setEncoding(2).setChannelMask(channelCount);
            int sampleRate = mediaFormat.B;
            // A rate of -1 is left off the builder, so the format keeps the builder's default.
            if (sampleRate != -1) {
                builder.setSampleRate(sampleRate);
            }
            return ((Spatializer) backend).canBeSpatialized((AudioAttributes) track.getPlatformAttributes().attributes, builder.build());
        }
    }

    private File getFile() {
        File result;
        synchronized (((DiskCache) callback)) {
            DiskCacheEntry editor = (DiskCacheEntry) backend;
            // Only the entry's current editor may take its file; any other caller gets
            // IllegalStateException.
            if (editor.currentEditor != this) {
                throw new IllegalStateException();
            }
            if (!editor.readable) {
                ((boolean[]) pending)[0] = true;
            }
            result = editor.files[0];
            ((DiskCache) callback).directory.mkdirs();
        }
        return result;
    }

}
