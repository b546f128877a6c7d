// Stands in for the sound-separation SDK (com.igo.ses, a native vendor engine with its own model,
// not in this tree and not served). It keeps the engine's queue contract: PCM goes in, PCM comes
// out in order, -1 while nothing is ready, -2 once everything after end of stream was read. With no
// model to split the sound classes, the output is the input scaled by the mean of the mix weights.
package com.igo.ses;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;

public class IgoSoundSeparation {
    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    public enum ErrorCode {
        OK(0),
        NATIVE_ERROR(1),
        INVALID_ARG_ERROR(3);

        public final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static final int MAX_QUEUED_BYTES = 4 * 1024 * 1024;

    private final ArrayDeque<byte[]> pending = new ArrayDeque<>();
    private int pendingBytes;
    private AudioConfiguration config;
    private MixWeights weights = new MixWeights();
    private IgoSoundDetection.DetectResult detectResult;
    private LogLevel logLevel = LogLevel.INFO;
    private boolean endOfStream;
    private boolean ended;
    private boolean released;

    private IgoSoundSeparation() {
    }

    /**
     * An instance when the license, signature and model files exist, else null.
     */
    public static IgoSoundSeparation createInstance(String licensePath, String signaturePath, String modelPath) {
        if (!exists(licensePath) || !exists(signaturePath) || !exists(modelPath)) {
            return null;
        }
        return new IgoSoundSeparation();
    }

    private static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    public void setLogLevel(LogLevel level) {
        this.logLevel = level;
    }

    public synchronized int configure(AudioConfiguration configuration) {
        if (configuration == null || configuration.getBytesPerSample() == 0
                || configuration.sampleRate <= 0 || configuration.channelCount <= 0) {
            return ErrorCode.INVALID_ARG_ERROR.getCode();
        }
        this.config = configuration;
        return ErrorCode.OK.getCode();
    }

    public synchronized boolean isActive() {
        return config != null && !released;
    }

    public synchronized boolean queueInputWritable() {
        return isActive() && !endOfStream && pendingBytes < MAX_QUEUED_BYTES;
    }

    public synchronized void queueInput(ByteBuffer input) {
        if (!queueInputWritable()) {
            throw new IllegalStateException("input not writable");
        }
        byte[] data = new byte[input.remaining()];
        input.get(data);
        pending.add(data);
        pendingBytes += data.length;
    }

    public synchronized void queueEndOfStream() {
        endOfStream = true;
    }

    /**
     * Duration of the audio queued and not yet read, from the configured format.
     */
    public synchronized long getBufferedOutputDurationMs() {
        if (config == null) {
            return 0;
        }
        long bytesPerSecond = (long) config.sampleRate * config.channelCount * config.getBytesPerSample();
        return pendingBytes * 1000L / bytesPerSecond;
    }

    /**
     * Copies as much processed audio as fits into out; returns the byte count, -1 when nothing is
     * ready yet, or -2 when the stream has ended and all was read.
     */
    public synchronized int getOutput(ByteBuffer out) {
        if (pending.isEmpty()) {
            if (endOfStream) {
                ended = true;
                return -2;
            }
            return -1;
        }
        int frameBytes = config.channelCount * config.getBytesPerSample();
        int written = 0;
        while (!pending.isEmpty()) {
            byte[] chunk = pending.peek();
            int room = (out.remaining() / frameBytes) * frameBytes;
            if (room == 0) {
                break;
            }
            int count = Math.min(room, chunk.length);
            out.put(scale(chunk, count));
            written += count;
            pendingBytes -= count;
            pending.poll();
            if (count < chunk.length) {
                byte[] rest = new byte[chunk.length - count];
                System.arraycopy(chunk, count, rest, 0, rest.length);
                pending.addFirst(rest);
            }
        }
        return written == 0 ? -1 : written;
    }

    private byte[] scale(byte[] chunk, int count) {
        byte[] result = new byte[count];
        System.arraycopy(chunk, 0, result, 0, count);
        float gain = (weights.music + weights.nature + weights.others + weights.voice + weights.wind) / 5.0f;
        if (gain == 1.0f || config.getBytesPerSample() != 2) {
            return result;
        }
        ByteBuffer samples = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i + 1 < count; i += 2) {
            int value = Math.round(samples.getShort(i) * gain);
            samples.putShort(i, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value)));
        }
        return result;
    }

    public synchronized boolean isEnded() {
        return ended;
    }

    public synchronized void flush() {
        pending.clear();
        pendingBytes = 0;
        endOfStream = false;
        ended = false;
    }

    public synchronized void setMixWeight(MixWeights mixWeights) {
        this.weights = mixWeights;
    }

    public synchronized void setDetectResult(IgoSoundDetection.DetectResult result) {
        this.detectResult = result;
    }

    public synchronized void release() {
        flush();
        released = true;
        config = null;
    }
}
