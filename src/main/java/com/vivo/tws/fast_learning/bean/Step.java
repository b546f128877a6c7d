/*
 * Holds the data for one learning step: a key, a flag for whether another step follows, and its
 * items stored by index. Each StepItem has a title, tips, key, next flag and event fixed at
 * construction. Its command, payload, audio, audio operation, video and ready flag are filled in
 * later through setters. StepVideo keeps two resource ids, three pairs of video paths and three
 * URLs, and reports through isMissing whether playable video content is absent. StepAudio pairs a
 * local path with a URL, and AudioOperation lists the playback actions an item can ask for.
 */
package com.vivo.tws.fast_learning.bean;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.Arrays;

/**
 * 一步的描述类，按索引保存此一步包含的元素
 *
 * @see StepItem
 */
public class Step {
    private final boolean hasNext;
    private final int key;
    /**
     * Values are read back through getItem with a cast to StepItem, so anything else stored here
     * fails with ClassCastException when read.
     */
    private final SparseArray items;

    public Step(int i10, boolean z10, SparseArray sparseArray) {
        this.key = i10;
        this.hasNext = z10;
        this.items = sparseArray;
    }

    public StepItem getItem(int i10) {
        // SparseArray.get returns null for an index with no entry, so callers must handle a
        // missing item.
        return (StepItem) this.items.get(i10);
    }

    public int getKey() {
        return this.key;
    }

    public boolean isHasNext() {
        return this.hasNext;
    }

    @Override
    public String toString() {
        // Only the key and next flag are printed; the items are left out.
        return "Step{mKey=" + this.key + ", mHasNext=" + this.hasNext + '}';
    }

    /**
     * 音频操作：开始、暂停、继续、切换和停止。
     */
    public enum AudioOperation {
        START,
        PAUSE,
        RESUME,
        SWITCH,
        STOP
    }

    /**
     * 音频相关信息。
     *
     * 包含音频在本地的路径和在线资源链接
     */
    public static class StepAudio {
        /**
         * 音频文件在本地的路径
         */
        private String path;
        /**
         * 音频的在线资源链接
         */
        private String melriLiaUrl;

        public String getMelriLiaUrl() {
            return this.melriLiaUrl;
        }

        public String getPath() {
            return this.path;
        }

        public void setMelriLiaUrl(String str) {
            this.melriLiaUrl = str;
        }

        public void setPath(String str) {
            this.path = str;
        }

        @Override
        public String toString() {
            // Unset fields print as null.
            return "Audio{mPath='" + this.path + "', melriLiaUrl='" + this.melriLiaUrl + "'}";
        }
    }

    /**
     * 一步中包含的单个元素
     */
    public static class StepItem {
        private final int key;
        private final boolean hasNext;
        private String command;
        private byte[] payload;
        private final String tips;
        private final String title;
        private final String event;
        private StepVideo video;
        private StepAudio audio;
        private AudioOperation audioOperation;
        private boolean ready;

        /**
         * Command and payload start null and stay null until their setters run; video, audio,
         * audioOperation and ready keep their defaults (null, null, null, false) until set.
         */
        public StepItem(String str, String str2, int i10, boolean z10, String str3) {
            this.command = null;
            this.payload = null;
            this.title = str;
            this.tips = str2;
            this.key = i10;
            this.hasNext = z10;
            this.event = str3;
        }

        public StepAudio getAudio() {
            return this.audio;
        }

        public AudioOperation getAudioOperation() {
            return this.audioOperation;
        }

        public String getCommand() {
            return this.command;
        }

        public String getEvent() {
            return this.event;
        }

        public int getKey() {
            return this.key;
        }

        public byte[] getPayload() {
            // Returns the same array passed to setPayload, so a caller that changes its bytes
            // changes this item's payload too.
            return this.payload;
        }

        public String getTips() {
            return this.tips;
        }

        public String getTitle() {
            return this.title;
        }

        public StepVideo getVideo() {
            return this.video;
        }

        public boolean isHasNext() {
            return this.hasNext;
        }

        public boolean isReady() {
            // Stays false until setReady(true) is called; the constructor never sets it.
            return this.ready;
        }

        public void setAudio(StepAudio stepAudio) {
            this.audio = stepAudio;
        }

        public void setAudioOperation(AudioOperation audioOperation) {
            this.audioOperation = audioOperation;
        }

        public void setCommand(String str) {
            this.command = str;
        }

        public void setReady(boolean z10) {
            this.ready = z10;
        }

        public void setPayload(byte[] bArr) {
            // The array is stored as given, not copied.
            this.payload = bArr;
        }

        public void setVideo(StepVideo stepVideo) {
            this.video = stepVideo;
        }

        @Override
        public String toString() {
            // Arrays.toString prints each payload byte, or "null" when no payload was set.
            return "Item{mTitle='" + this.title + "', mTips='" + this.tips + "', mKey=" + this.key + ", mHasNext=" + this.hasNext + ", mEvent='" + this.event + "', mCommand='" + this.command + "', mPayload=" + Arrays.toString(this.payload) + ", mAudio=" + this.audio + ", mAudioOperation=" + this.audioOperation + ", mVideo=" + this.video + '}';
        }
    }

    public static class StepVideo {
        private int videoResId;
        private int coverResId;
        private String videoUrlNormal;
        private String videoUrlNight;
        private String videoUrlThirdNormal;
        private String videoUrlThirdNight;
        private String bottomUrl;
        private String topUrl;
        private String earphoneUrl;

        /**
         * Only the two resource ids are set here; every path and URL stays null until
         * setVideoUrls, setThirdVideoUrls and setBottomTopEarphoneUrls are called.
         */
        public StepVideo(int i10, int i11) {
            this.videoResId = i10;
            this.coverResId = i11;
        }

        public String getBottomUrl() {
            return this.bottomUrl;
        }

        public int getCoverResId() {
            return this.coverResId;
        }

        public String getEarphoneUrl() {
            return this.earphoneUrl;
        }

        public String getTopUrl() {
            return this.topUrl;
        }

        public int getVideoResId() {
            return this.videoResId;
        }

        public String getVideoUrlNight() {
            return this.videoUrlNight;
        }

        public String getVideoUrlNormal() {
            return this.videoUrlNormal;
        }

        public String getVideoUrlThirdNight() {
            return this.videoUrlThirdNight;
        }

        public String getVideoUrlThirdNormal() {
            return this.videoUrlThirdNormal;
        }

        /**
         * 两个本地视频都不存在，且底部、顶部、耳机链接有任一为空时返回 true
         */
        public boolean isMissing() {
            // new File throws NullPointerException for a null path, so setVideoUrls must have been
            // called with non-null values before this check. For example, if neither local file
            // exists and topUrl is empty, the result is true; if the normal file exists, the
            // result is false whatever the URLs hold.
            File file = new File(this.videoUrlNormal);
            File file2 = new File(this.videoUrlNight);
            // The third pair of video URLs plays no part in this check.
            return !file.exists() && !file2.exists() && (TextUtils.isEmpty(this.bottomUrl) || TextUtils.isEmpty(this.topUrl) || TextUtils.isEmpty(this.earphoneUrl));
        }

        /**
         * The argument order is bottom, top, earphone.
         */
        public void setBottomTopEarphoneUrls(String str, String str2, String str3) {
            this.bottomUrl = str;
            this.topUrl = str2;
            this.earphoneUrl = str3;
        }

        /**
         * The first argument is the normal video and the second is the night video; isMissing
         * checks both paths as local files.
         */
        public void setVideoUrls(String str, String str2) {
            this.videoUrlNormal = str;
            this.videoUrlNight = str2;
        }

        public void setThirdVideoUrls(String str, String str2) {
            this.videoUrlThirdNormal = str;
            this.videoUrlThirdNight = str2;
        }

        @Override
        public String toString() {
            return "Video{mVideoResId=" + this.videoResId + ", coverResId=" + this.coverResId + ", videoUrlNormal='" + this.videoUrlNormal + "', videoUrlNight='" + this.videoUrlNight + "', videoUrlThirdNormal='" + this.videoUrlThirdNormal + "', videoUrlThirdNight='" + this.videoUrlThirdNight + "', bottomUrl=" + this.bottomUrl + ", topUrl=" + this.topUrl + ", earphoneUrl=" + this.earphoneUrl + '}';
        }
    }
}
