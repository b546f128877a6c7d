/*
 * Wraps a native voice changer for PCM audio and defines the parameter value type and enums that
 * describe an effect. A caller runs init with channel count, sample rate, output sample width,
 * effect type and volume, then passes byte buffers to process, and finally calls release. All
 * three hold the instance's monitor, so on one object they never overlap. VoiceChangeParameters is
 * an immutable value built through its Builder, with buildUpon and clone producing copies. The
 * effect type and the audio format reach native code as enum ordinals.
 */
package com.vivo.videoeditorsdk.media;

import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Objects;

public class VoiceChanger {
    public enum VoiceChangeMode {
        NONE,
        OFFLINE,
        ONLINE,
    };

    /**
     * Immutable: every field is private and has no setter, so a changed copy comes from
     * buildUpon().build().
     */
    public static final class VoiceChangeParameters {
        /**
         * Marks unset times, sample rate and channel count; the builder and the value both default
         * to it.
         */
        public static final int NO_VALUE = -1;
        /**
         * Unset values stay at mode NONE, type VCP_TYPE_NONE, volume 0 and NO_VALUE, except
         * onlineAudioStartTime, which defaults to 0.
         */
        public static final class Builder {
            private VoiceChangeMode mode = VoiceChangeMode.NONE;
            private VCPType type = VCPType.VCP_TYPE_NONE;
            private float volume = 0f;
            private int startTime = NO_VALUE;
            private int endTime = NO_VALUE;
            private String filePath = null;
            private int sampleRate = NO_VALUE;
            private int channelCount = NO_VALUE;
            private String onlineEffectId = null;
            private int onlineAudioStartTime;

            public Builder() {
            }

            public Builder setMode(VoiceChangeMode mode) {
                this.mode = mode;
                return this;
            }

            public Builder setVCPType(VCPType type) {
                this.type = type;
                return this;
            }

            public Builder setVolume(float volume) {
                this.volume = volume;
                return this;
            }

            public Builder setStartTime(int startTime) {
                this.startTime = startTime;
                return this;
            }

            public Builder setEndTime(int endTime) {
                this.endTime = endTime;
                return this;
            }

            public Builder setOnlineAudioFilePath(String filePath) {
                this.filePath = filePath;
                return this;
            }

            public Builder setOnlineAudioSampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
                return this;
            }

            public Builder setOnlineAudioChannelCount(int channelCount) {
                this.channelCount = channelCount;
                return this;
            }

            public Builder setOnlineAudioStartTime(int onlineAudioStartTime) {
                this.onlineAudioStartTime = onlineAudioStartTime;
                return this;
            }

            public Builder setOnlineEffectId(String effectId) {
                this.onlineEffectId = effectId;
                return this;
            }

            /**
             * Copies all ten fields, so calling build() with no further setters yields an object
             * equal to params.
             */
            public Builder(VoiceChangeParameters params) {
                mode = params.mode;
                type = params.type;
                volume = params.volume;
                startTime = params.startTime;
                endTime = params.endTime;
                filePath = params.filePath;
                onlineAudioStartTime = params.onlineAudioStartTime;
                sampleRate = params.sampleRate;
                channelCount = params.channelCount;
                onlineEffectId = params.onlineEffectId;
            }

            /**
             * Each call creates a new value, so one builder can produce several independent
             * objects.
             */
            public VoiceChangeParameters build() {
                return new VoiceChangeParameters(
                        mode, type, volume, startTime, endTime, filePath, onlineAudioStartTime,
                        sampleRate, channelCount, onlineEffectId
                );
            }
        }
        private VoiceChangeParameters(
                VoiceChangeMode mode,
                VCPType type,
                float volume,
                int startTime,
                int endTime,
                String filePath,
                int onlineAudioStartTime,
                int sampleRate, int channelCount, String onlineEffectId
        ) {
            this.mode = mode;
            this.type = type;
            this.volume = volume;
            this.startTime = startTime;
            this.endTime = endTime;
            this.filePath = filePath;
            this.onlineAudioStartTime = onlineAudioStartTime;
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.onlineEffectId = onlineEffectId;
        }

        /**
         * All fields are primitives, enums or strings, so this field-by-field copy needs no deeper
         * copying.
         */
        @Override
        public VoiceChangeParameters clone() {
            return new VoiceChangeParameters(
                    mode, type, volume, startTime, endTime, filePath, onlineAudioStartTime,
                    sampleRate, channelCount, onlineEffectId
            );
        }

        public Builder buildUpon() {
            return new Builder(this);
        }

        private VoiceChangeMode mode;
        private VCPType type;
        private float volume = 0f;
        private int startTime = NO_VALUE;
        private int endTime = NO_VALUE;
        private String filePath = null;
        private int sampleRate = NO_VALUE;
        private int channelCount = NO_VALUE;
        private int onlineAudioStartTime;
        private String onlineEffectId = null;

        public VoiceChangeMode getMode() {
            return mode;
        }

        public VCPType getType() {
            return type;
        }

        public float getVolume() {
            return volume;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getOnlineAudioStartTime() {
            return onlineAudioStartTime;
        }

        public String getOnlineEffectId() {
            return onlineEffectId;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("VoiceChangeParameters{");
            sb.append("mode=").append(mode);
            sb.append(", type=").append(type);
            sb.append(", volume=").append(volume);
            sb.append(", startTime=").append(startTime);
            sb.append(", endTime=").append(endTime);
            sb.append(", filePath='").append(filePath).append('\'');
            sb.append(", sampleRate=").append(sampleRate);
            sb.append(", channelCount=").append(channelCount);
            sb.append(", onlineAudioStartTime=").append(onlineAudioStartTime);
            sb.append(", onlineEffectId='").append(onlineEffectId).append('\'');
            sb.append('}');
            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VoiceChangeParameters that = (VoiceChangeParameters) o;
            // Float.compare treats two NaN volumes as equal and treats 0.0 and -0.0 as different.
            return Float.compare(that.volume, volume) == 0 && startTime == that.startTime && endTime == that.endTime && sampleRate == that.sampleRate && channelCount == that.channelCount && onlineAudioStartTime == that.onlineAudioStartTime && mode == that.mode && type == that.type && Objects.equals(filePath, that.filePath) && Objects.equals(onlineEffectId, that.onlineEffectId);
        }

        @Override
        public int hashCode() {
            // Hashes the same ten fields that equals compares, and the boxed Float hash agrees
            // with Float.compare, so equal objects get equal hashes.
            return Objects.hash(mode, type, volume, startTime, endTime, filePath, sampleRate, channelCount,onlineAudioStartTime, onlineEffectId);
        }
    }

    /**
     * Order matters because init sends the ordinal to native code: VAFX_AUDIO_FORMAT_16_BIT is 1
     * and VAFX_AUDIO_FORMAT_32_BIT is 3.
     */
    public enum VafxAudioFormat {
        // 表示音频格式无效
        VAFX_AUDIO_FORMAT_INVALID,
        // 每个样本占用16比特
        VAFX_AUDIO_FORMAT_16_BIT,
        // 每个样本占用32比特，只占用24比特的数据，其他8比特空闲
        VAFX_AUDIO_FORMAT_8_24_BIT,
        // 每个样本占用32比特
        VAFX_AUDIO_FORMAT_32_BIT,
        // 每个样本占用32比特。浮点表示
        VAFX_AUDIO_FORMAT_FLOAT,
    }

    /**
     * Ordinals go to native_init, so VCP_TYPE_ROBOT is sent as 0 and VCP_TYPE_NONE as 6;
     * reordering the constants changes the integers sent.
     */
    public enum VCPType {
        VCP_TYPE_ROBOT,          ///< 机器人音
        VCP_TYPE_UNCLE,          ///< 大叔音
        VCP_TYPE_MICKING,        ///< 米老鼠音
        VCP_TYPE_CHIPMUNK,       ///< 花栗鼠（松鼠）音
        VCP_TYPE_VIBRATO,        ///< 颤音
        VCP_TYPE_TOTAL_CNT,      ///< 效果种类数量
        VCP_TYPE_NONE,
    }

    static String TAG = "VoiceChanger";

    public static int VoiceChangeOutSampleRate = 24000;
    public static int VoiceChangeOutChannelCount = 1;
    public static int VoiceChangeOutBitPerSample = 16;

    /** native层VoiceChanger指针地址 */
    private long mNativeContext = 0;

    /**
     * Every case returns 1, so the result does not depend on the type; a null type throws
     * NullPointerException from the switch.
     */
    public static float getDefaultVcpVolume(VCPType vcpType) {
        switch (vcpType) {
            case VCP_TYPE_ROBOT:
                return 1f;
            case VCP_TYPE_UNCLE:
                return 1f;
            case VCP_TYPE_MICKING:
                return 1f;
            case VCP_TYPE_CHIPMUNK:
                return 1f;
            case VCP_TYPE_VIBRATO:
                return 1f;
            default:
                return 1f;
        }
    }

    /**
     * VoiceChanger 实例化:初始化native层VoiceChanger
     */
    public boolean init(int channel, int sampleRate, int outSampleBit, VCPType vcpType, float volume) {
        // Uses the same monitor as the synchronized process and release methods, so initialization
        // cannot interleave with them.
        synchronized (this) {
            Logger.i(TAG, "init channel " + channel + " sampleRate " + sampleRate + " outSampleBit " + outSampleBit
                    + " vcpType " + vcpType + " volume " + volume);
            // When the native pointer field is non-zero, init returns false without calling
            // native_init.
            if (mNativeContext != 0) {
                return false;
            }
            // For example, outSampleBit 24 maps to VAFX_AUDIO_FORMAT_16_BIT (ordinal 1) and 32
            // maps to ordinal 3; a null vcpType throws NullPointerException here.
            return native_init(channel, sampleRate, mapSampleBitToFormat(outSampleBit).ordinal(), vcpType.ordinal(), volume);
        }
    }

    /**
     * VoiceChanger
     * 数据处理，输入一段pcm数据进行变声处理
     * @param inputPcmData pcm数据
     */
    public synchronized void process(byte[] inputPcmData) {
        // The whole array goes over as one chunk; a null array throws NullPointerException before
        // any native code runs.
        native_process(inputPcmData, inputPcmData.length);
    }

    public synchronized void release() {
        Logger.i(TAG, "release.");
        native_release();
    }

    /**
     * Only 32 selects the 32-bit format; 16 and every other width, such as 8 or 24, fall back to
     * 16-bit.
     */
    private VafxAudioFormat mapSampleBitToFormat(int sampleBit) {
        switch (sampleBit) {
            case 32:
                return VafxAudioFormat.VAFX_AUDIO_FORMAT_32_BIT;
            case 16:
            default:
                return VafxAudioFormat.VAFX_AUDIO_FORMAT_16_BIT;
        }
    }

    private native boolean native_init(int channel, int sampleRate, int audioFormat, int vcpType, float volume);
    private native void native_process(byte[] inputPcmData, int len);
    private native void native_release();

    static {
        // Loaded when the class is first initialized, before any native method of this class can
        // run.
        System.loadLibrary("VideoEditorSDK_jni");
    }
}
