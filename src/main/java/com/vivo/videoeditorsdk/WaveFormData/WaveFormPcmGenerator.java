/*
 * Builds a volume envelope for the first audio track of a file given as a path or as an
 * assets-prefixed name. The constructor opens a MediaExtractor on the track and reads duration,
 * channel count, sample rate, sample depth and a per-frame sample count into fields.
 * GeneratorAudioGain relies on that state: it seeks through the range in steps, decodes a bounded
 * number of frames with MediaCodec, and averages first-channel sample magnitudes into buckets. The
 * buckets are scaled to 0..255 into the caller's array. Tracks whose mime is audio/pcm are handed
 * to WavFormatGainGenerator instead, and either path returns -1 when setup failed or the time
 * range is invalid.
 */
package com.vivo.videoeditorsdk.WaveFormData;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

public class WaveFormPcmGenerator {
    /**
     * Bytes of one channel's sample, from the bits-per-sample key divided by 8, or 2 when neither
     * key is present; left at 0 for PCM tracks.
     */
    private int mBytesPerSample;
    private int mChannels;
    private int mBitRate;
    private int mSampleRate;
    private String mAudioFilePath;
    private long mDuration;
    private MediaExtractor mExtractor;
    private MediaFormat mMediaFormat;
    /**
     * Assumed samples per compressed frame (576 or 1024), used to turn frame counts into sample
     * counts when sizing buckets.
     */
    private int mSamplesPerFrame;

    private WavFormatGainGenerator mWavFormatGainGenerator;
    private boolean mIsAudioPcm;

    private static final String TAG = "WaveFormPcmGenerator1";
    /**
     * Tried in order; the first key present decides the sample depth.
     */
    private static final String[] BITS_PER_SAMPLE_KEY = {"bits-per-sample", "v-bits-per-sample"};
    /**
     * Bounds on how many frames one request may decode in the stepped search.
     */
    private static final int MIN_FRAMES_DECODED = 150;
    private static final int MAX_FRAMES_DECODED = 800;
    private static final int MIN_FRAMES_PER_STEP = 4;
    private static final int MAX_FRAMES_PER_STEP = 20;
    /**
     * Step times are microseconds like extractor timestamps: search starts at 4 s and grows by 1
     * s.
     */
    private static final long MIN_FRAMES_STEP_TIME = 4000000l;
    private static final long MOVE_UNIT_FRAMES_STEP_TIME = 1000000l;
    private static final int MOVE_UNIT_FRAMES_PER_STEP = 1;
    /**
     * Top of the normalized gain scale.
     */
    private static final long MAX_AUDIO_GAIN = 0xff;

    public WaveFormPcmGenerator(String audio_path_) {
        mAudioFilePath = audio_path_;
        initExtractor();
    }

    private void initExtractor() {
        MediaExtractor extractor = null;
        MediaFormat format = null;
        try {
            // 支持加载assets下的媒体资源
            extractor = new MediaExtractor();
            // Assets live inside the package, so the asset is opened as a descriptor and the
            // extractor gets its start offset and length; the descriptor is closed once
            // setDataSource returns.
            if (mAudioFilePath.startsWith(VideoEditorConfig.ASSTESFILEPREFIX)) {
                AssetManager assetManager = VideoEditorConfig.getContext().getAssets();
                String assetsFilPath = mAudioFilePath.substring(VideoEditorConfig.ASSTESFILEPREFIX.length());
                Logger.v(TAG, "assetsFilPath " + assetsFilPath);
                AssetFileDescriptor afd = assetManager.openFd(assetsFilPath);
                if (afd == null || afd.getFileDescriptor() == null) {
                    Logger.e(TAG, "load media file failed");
                }
                try {
                    extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                // 设置数据源
                extractor.setDataSource(mAudioFilePath);
            }

            Logger.i(TAG, "audio file path is:" + mAudioFilePath);

            // 查找音频轨道
            int n = extractor.getTrackCount();
            // Only the first track whose mime starts with audio/ is selected; any later audio
            // tracks are ignored.
            for (int i = 0; i < n; ++i) {
                MediaFormat format_now = extractor.getTrackFormat(i);
                String mime = format_now.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    format = format_now;
                    extractor.selectTrack(i);
                    Logger.i(TAG, "format:" + format);
                    break;
                }
            }

            if (format == null) {
                throw new IOException("no audio track found");
            }

            // 获取时长、声道数、采样率
            mDuration = format.getLong(MediaFormat.KEY_DURATION);
            mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // PCM returns early, so bit rate, bytes per sample and samples per frame stay 0; its
            // requests go to WavFormatGainGenerator.
            mIsAudioPcm = ("audio/pcm".compareToIgnoreCase(format.getString(MediaFormat.KEY_MIME)) == 0);
            if (mIsAudioPcm) {
                Logger.i(TAG, "is audio pcm,try to read pcm directly.");
                if (!WavFormatGainGenerator.checkSupported(mAudioFilePath)) {
                    throw new IOException("is not supported audio/pcm");
                }
                mWavFormatGainGenerator = new WavFormatGainGenerator(mAudioFilePath);
                mExtractor = extractor;
                mMediaFormat = format;
                return;
            }
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                mBitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            }

            // 获取bytesPerSample, 就是采样深度（如8,16,32...）/8
            mBytesPerSample = 2;
            for (String key : BITS_PER_SAMPLE_KEY) {
                if (format.containsKey(key)) {
                    mBytesPerSample = format.getInteger(key) / 8;
                    break;
                }
            }

            // 获取每帧音频采样点数
            mSamplesPerFrame = (mSampleRate / 25) <= 1024 ? 576 : 1024;

            Logger.i(TAG, "creating extractor--->duration:" + format.getLong(MediaFormat.KEY_DURATION));
        } catch (IOException e) {
            Logger.e(TAG, "initExtractor exception " + e);
            if (extractor != null) {
                extractor.release();
            }
            extractor = null;
            format = null;
        }

        mExtractor = extractor;
        mMediaFormat = format;

        return;
    }

    // 生成音量数据
    public int GeneratorAudioGain(int gainlength, long start_time, long end_time, short[] gainData) {
        Logger.i(TAG, "GeneratorAudioGain with samplecount:" + gainlength + ",start_time:" + start_time + ",end_time:" + end_time);
        // Times are microseconds and must lie within the track duration.
        if (mExtractor == null || mMediaFormat == null || start_time >= end_time || end_time > mDuration) {
            Logger.i(TAG, "init failed or invalid time params.");
            return -1;
        }

        if (mIsAudioPcm && mWavFormatGainGenerator != null) {
            return mWavFormatGainGenerator.GeneratorAudioGain(gainlength, start_time, end_time, gainData);
        }

        // 查看时间段内包含的帧数
        long time_gap = end_time - start_time;
        int frm_count = 0;
        long step_time = MIN_FRAMES_STEP_TIME;
        int frm_per_step = 0;
        // Ranges of up to 6 s decode every frame instead of stepping.
        boolean shorter_time = (time_gap <= 6000000l);

        // 搜索合适的时间步长和每步解码帧数
        if (!shorter_time) {
            boolean isFound = false;
            // Outer loop raises frames per step from 4 to 20, inner loop raises step time from 4 s
            // in 1 s steps; the first pair giving 150..800 decoded frames that cover gainlength
            // samples wins. For 60 s, gainlength 1000 and 1024 samples per frame: each step time
            // yields at most 15 steps, so 4..9 frames give under 150, and 10 frames at 4 s gives
            // 150.
            for (frm_per_step = MIN_FRAMES_PER_STEP; frm_per_step <= MAX_FRAMES_PER_STEP;) {
                for (step_time = MIN_FRAMES_STEP_TIME; step_time <= time_gap;) {
                    long step_count = time_gap / step_time;
                    long frames_to_decoded = frm_per_step * step_count;

                    if (frames_to_decoded >= MIN_FRAMES_DECODED && frames_to_decoded <= MAX_FRAMES_DECODED && frames_to_decoded * mSamplesPerFrame >= gainlength) {
                        isFound = true;
                        Logger.i(TAG, "suitable params found,step_count:" + step_count + ",frames_to_decoded:" + frames_to_decoded);
                        break;
                    }

                    step_time += MOVE_UNIT_FRAMES_STEP_TIME;
                }

                if (isFound) {
                    break;
                }

                frm_per_step += MOVE_UNIT_FRAMES_PER_STEP;
            }

            if (isFound) {
                // step_count is at least 1 because step_time never exceeds time_gap; a single step
                // decodes 20 frames.
                long step_count = time_gap / step_time; // [1 ~ )
                if (step_count <= 1) {
                    frm_per_step = MAX_FRAMES_PER_STEP;
                }

                // samples_per_gain: [1~ )
                frm_count = (int)(step_count * frm_per_step * mSamplesPerFrame / gainlength);
            } else {
                // use default setting instead.
                long step_count = gainlength / (frm_per_step * mSamplesPerFrame);
                if (step_count <= 0) {
                    frm_count = (int)(frm_per_step * mSamplesPerFrame / gainlength);
                    step_time = time_gap;
                } else {
                    frm_count = 1;
                    step_time = time_gap / step_count;
                    if (step_time <= 0) {
                        step_time = 200*1000l;
                    }
                }
            }

            // 定位到解码的头帧位置
            start_time = start_time + step_time / 2;
            mExtractor.seekTo(start_time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            Logger.i(TAG, "using step time:" + step_time + ",frames per step:" + frm_per_step +
                    ",samples_per_gain:" + frm_count + ",seektime:" + start_time);
        } else {
            Logger.i(TAG, "it's short time audio,decoding the whole frames.");
            // Whole seconds of the range: 20 frames per second times samples per frame over
            // gainlength, e.g. 5 s, 1024, 1000 gives 102 samples per bucket.
            long time_gap_ms = time_gap / 1000 / 1000;
            step_time = MIN_FRAMES_STEP_TIME;
            frm_per_step = MIN_FRAMES_PER_STEP;
            frm_count = (int)(MAX_FRAMES_PER_STEP * time_gap_ms * mSamplesPerFrame / gainlength);
            // 不足一秒的音频也至少每个采样点计算一次
            if (frm_count <= 0) {
                frm_count = 1;
            }
        }

        // 创建解码器
        MediaCodec decoder = null;
        try {
            decoder = MediaCodec.createDecoderByType(mMediaFormat.getString(MediaFormat.KEY_MIME));
        } catch (Exception e) {
            Logger.e(TAG, "createDecoderByType exception " + e);
        }
        if (decoder == null) {
            return -1;
        }

        decoder.configure(mMediaFormat, null, null, 0);
        decoder.start();

        Logger.i(TAG, "starting audio decoding.");

        // Buffer arrays stay valid until the codec reports INFO_OUTPUT_BUFFERS_CHANGED, where the
        // output array is fetched again.
        ByteBuffer[] codecInputBuffers = decoder.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = decoder.getOutputBuffers();

        int total_gain_count = 0;
        long input_buffer_count = 0;
        long output_buffer_count = 0;
        int pcm_count = 0;
        int total_sample_value = 0;

        boolean inputEOF = false;

        int sample_value_min = 0;
        int sample_value_max = 0;

        int[] gain_array = new int[gainlength];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        // Both dequeues use a zero timeout, so each pass feeds at most one input and drains at
        // most one output until an output carries the end-of-stream flag.
        while (true) {
            // 获取有效输入缓冲区的索引
            int buffer_index = decoder.dequeueInputBuffer(0);
            if (!inputEOF && buffer_index >= 0) {
                // 将buffer更新到指定状态，去填充需要处理的数据，就是编码缓冲区
                ByteBuffer buffer = codecInputBuffers[buffer_index];
                int sampleSize = mExtractor.readSampleData(buffer, 0);
                // Input ends when the extractor runs out, a sample reaches end_time, or stepping
                // has pushed start_time to end_time.
                if (sampleSize < 0 || (mExtractor.getSampleTime() >= end_time) || (start_time >= end_time)) {
                    // 添加 BUFFER_FLAG_END_OF_STREAM 解码结束标识
                    decoder.queueInputBuffer(buffer_index, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEOF = true;
                } else {
                    // 将编码后的数据压入队列，等待解码
                    decoder.queueInputBuffer(buffer_index, 0, sampleSize, mExtractor.getSampleTime(), 0);
                    input_buffer_count += 1;
                    // In stepped mode every frm_per_step-th queued frame jumps start_time ahead
                    // one step and seeks; past end_time no seek happens and the next input sends
                    // end-of-stream.
                    if (shorter_time || (input_buffer_count % frm_per_step != 0)) {
                        mExtractor.advance();
                    } else {
                        start_time += step_time;
                        if (start_time < end_time && start_time >= 0) {
                            mExtractor.seekTo(start_time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        }
                    }
                }
            }

            buffer_index = decoder.dequeueOutputBuffer(info, 0);
            if (buffer_index >= 0) {
                if (info.size > 0) {
                    output_buffer_count += 1;
                    // Buffers stamped at time 0, codec config data and any output after all
                    // buckets are full are not measured.
                    if (info.presentationTimeUs > 0 && total_gain_count < gainlength && info.size > info.offset && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                        ByteBuffer temp = codecOutputBuffers[buffer_index];
                        // cnt counts whole frames of mChannels samples, but only the first channel
                        // of each frame is read; its bytes are joined little-endian as a signed
                        // sample and its magnitude is kept, e.g. 16-bit bytes 0xCC, 0xED give
                        // 0xEDCC = -4660, so 4660.
                        int cnt = (info.size - info.offset) / (mBytesPerSample * mChannels);
                        for (int i = 0; i < cnt && total_gain_count < gainlength; i++) {
                            int total = 0;
                            for (int byteIndex = 0; byteIndex < mBytesPerSample; ++byteIndex) {
                                int value = (temp.get(i * mBytesPerSample * mChannels + byteIndex) & 0x000000FF);
                                total += (value << 8 * byteIndex);
                            }
                            // Shifting left then arithmetically right sign-extends the joined
                            // bytes: for 16-bit, 0xEDCC moves up 16 bits and back, giving -4660.
                            total = Math.abs(total << (32 - 8 * mBytesPerSample) >> (32 - 8 * mBytesPerSample));

                            // Zero means unset for both extremes, so a zero magnitude is replaced
                            // by the next sample.
                            if (sample_value_min > total || sample_value_min == 0) {
                                sample_value_min = total;
                            }

                            if (sample_value_max < total || sample_value_max == 0) {
                                sample_value_max = total;
                            }

                            // 计算音量
                            if (pcm_count >= frm_count && (pcm_count % frm_count) == 0) {
                                gain_array[total_gain_count++] = (total_sample_value * 120 / frm_count);

                                total_sample_value = 0;
                            }

                            ++pcm_count;
                            total_sample_value += (total / 120);
                        }
                    }

                    decoder.releaseOutputBuffer(buffer_index,false);
                }
            } else if (buffer_index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Logger.i(TAG, "output buffers changed.");
                codecOutputBuffers = decoder.getOutputBuffers();
            }

            // 数据是否被解码完成
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Logger.i(TAG, "audio decoding done.");
                break;
            }
        }

        // Range comes from single-sample extremes; when they are equal the maximum is used.
        int value_range = sample_value_max - sample_value_min;
        if (value_range <= 0) {
            value_range = sample_value_max;
        }

        // gain_array最开始可能有静音，用末尾的音量数据填充开头的静音部分
        int firmGain = 0;
        // Leading zero buckets are mirrored from the tail: with 100 buckets and three leading
        // zeros, slots 0, 1, 2 take slots 99, 98, 97.
        for (firmGain = 0; firmGain < gainlength; firmGain++) {
            if (0 != gain_array[firmGain]) {
                break;
            }
        }
        for (int i = 0; i < firmGain; i++) {
            gain_array[i] = gain_array[gainlength - 1 - i];
        }

        // 音量归一化0~255为区间
        for (int  i = 0; value_range > 0 && i < gainlength; i++) {
            // Scales onto 0..255 and keeps the low byte, e.g. min 100, range 5100, bucket 2880
            // gives 2780 * 255 / 5100 = 139. With a zero range the loop does not run and gainData
            // is left as passed in.
            gain_array[i] = (int)(((gain_array[i] - sample_value_min) * MAX_AUDIO_GAIN / value_range) & 0xFF);
            gainData[i] = (short)gain_array[i];
        }

        Logger.i(TAG, "releasing audio decoder,input:" + input_buffer_count + ",output:" + output_buffer_count + ",pcm:" + pcm_count + ",min:" + sample_value_min + ",max:" + sample_value_max);
        // The decoder is created per call and released here, while the extractor stays open for
        // later calls.
        decoder.stop();
        decoder.release();

        return 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        mExtractor.release();
        mExtractor = null;
        mMediaFormat = null;
    }
}
