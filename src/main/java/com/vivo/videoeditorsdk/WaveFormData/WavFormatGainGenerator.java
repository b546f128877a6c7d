/*
 * Parses the RIFF chunk list once at construction to find the 16-bit PCM format and where the data
 * chunk sits, then GeneratorAudioGain reopens the file on each call and averages sample magnitudes
 * per time slice. Construction throws IOException for any other file, and checkSupported turns
 * that into false. The channel count, sample rate, data offset and data size set by readHeader are
 * the only state the two steps share.
 */
package com.vivo.videoeditorsdk.WaveFormData;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Loudness points for a WAV file of 16-bit PCM, read straight from the file. The requested time
 * range is split into gainlength equal parts; each point is the mean absolute sample of its part,
 * scaled so the quietest part is 0 and the loudest 255.
 */
public class WavFormatGainGenerator {
    private static final String TAG = "WavFormatGainGenerator";
    private static final int MAX_AUDIO_GAIN = 255;

    private final String mFilePath;
    private int mChannels;
    private int mSampleRate;
    private long mDataOffset;
    private long mDataSize;

    public WavFormatGainGenerator(String filePath) throws IOException {
        mFilePath = filePath;
        // The header read closes its file here; GeneratorAudioGain opens its own.
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            if (!readHeader(file)) {
                throw new IOException("not a 16-bit PCM wav file " + filePath);
            }
        }
    }

    /**
     * True for a RIFF/WAVE file holding 16-bit PCM.
     */
    public static boolean checkSupported(String filePath) {
        try {
            new WavFormatGainGenerator(filePath);
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "checkSupported exception " + e);
            return false;
        }
    }

    private static int readIntLE(RandomAccessFile file) throws IOException {
        int b0 = file.read(), b1 = file.read(), b2 = file.read(), b3 = file.read();
        // read returns -1 at end of file, and OR-ing the four values is negative whenever any of
        // them is.
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("unexpected end of file");
        }
        // Little-endian: bytes 0x44, 0xAC, 0x00, 0x00 give 44100.
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static int readShortLE(RandomAccessFile file) throws IOException {
        int b0 = file.read(), b1 = file.read();
        if ((b0 | b1) < 0) {
            throw new IOException("unexpected end of file");
        }
        return b0 | (b1 << 8);
    }

    private boolean readHeader(RandomAccessFile file) throws IOException {
        byte[] tag = new byte[4];
        file.seek(0);
        file.readFully(tag);
        if (!"RIFF".equals(new String(tag, "US-ASCII"))) {
            return false;
        }
        readIntLE(file);
        file.readFully(tag);
        if (!"WAVE".equals(new String(tag, "US-ASCII"))) {
            return false;
        }
        boolean formatOk = false;
        // A chunk header needs 8 bytes, the id and the size.
        while (file.getFilePointer() + 8 <= file.length()) {
            file.readFully(tag);
            // The mask reads the size as unsigned, so a size of 2^31 or more does not turn
            // negative.
            long size = readIntLE(file) & 0xFFFFFFFFL;
            String id = new String(tag, "US-ASCII");
            // Chunks are padded to an even length, so a size of 3 skips 4 bytes.
            long next = file.getFilePointer() + size + (size & 1);
            if ("fmt ".equals(id)) {
                int audioFormat = readShortLE(file);
                mChannels = readShortLE(file);
                mSampleRate = readIntLE(file);
                readIntLE(file);
                readShortLE(file);
                int bitsPerSample = readShortLE(file);
                // Format 1 is PCM; fields left unchecked are skipped by the seek to next.
                formatOk = audioFormat == 1 && bitsPerSample == 16 && mChannels > 0 && mSampleRate > 0;
            } else if ("data".equals(id)) {
                mDataOffset = file.getFilePointer();
                // A size larger than the file is clamped to the bytes actually present.
                mDataSize = Math.min(size, file.length() - mDataOffset);
                // A fmt chunk placed after data is never read, so such a file is rejected.
                return formatOk;
            }
            file.seek(next);
        }
        return false;
    }

    /**
     * Fills gainData[0..gainlength) for start_time..end_time (microseconds); returns 0, or -1 on
     * bad input or a read error.
     */
    public int GeneratorAudioGain(int gainlength, long start_time, long end_time, short[] gainData) {
        if (gainlength <= 0 || start_time >= end_time || gainData.length < gainlength) {
            return -1;
        }
        int frameBytes = mChannels * 2;
        long totalFrames = mDataSize / frameBytes;
        // Microseconds to frames: 1,500,000 µs at 44100 Hz gives 66150.
        long startFrame = Math.min(start_time * mSampleRate / 1000000L, totalFrames);
        long endFrame = Math.min(end_time * mSampleRate / 1000000L, totalFrames);
        // With 1000 frames and 300 points each point covers 3 frames, and frames 900 to 999 fall
        // in no slice; with fewer frames than points each point covers 1.
        long framesPerGain = Math.max((endFrame - startFrame) / gainlength, 1);
        long[] gains = new long[gainlength];
        try (RandomAccessFile file = new RandomAccessFile(mFilePath, "r")) {
            // Slices larger than 1 MiB are read in several passes.
            byte[] buffer = new byte[(int) Math.min(framesPerGain * frameBytes, 1 << 20)];
            for (int i = 0; i < gainlength; i++) {
                long frame = startFrame + i * framesPerGain;
                // Points past the range stay 0.
                if (frame >= endFrame) {
                    break;
                }
                long frames = Math.min(framesPerGain, endFrame - frame);
                file.seek(mDataOffset + frame * frameBytes);
                long sum = 0;
                long count = 0;
                long left = frames * frameBytes;
                while (left > 0) {
                    int read = file.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read <= 0) {
                        break;
                    }
                    // Samples of all channels are pooled; an odd trailing byte is skipped.
                    for (int j = 0; j + 1 < read; j += 2) {
                        // The low byte is masked and the high byte keeps its sign, giving the
                        // signed 16-bit sample.
                        sum += Math.abs((short) ((buffer[j] & 0xFF) | (buffer[j + 1] << 8)));
                        count++;
                    }
                    left -= read;
                }
                gains[i] = count > 0 ? sum / count : 0;
            }
        } catch (IOException e) {
            Logger.e(TAG, "GeneratorAudioGain exception " + e);
            return -1;
        }
        long min = Long.MAX_VALUE;
        long max = 0;
        for (long gain : gains) {
            min = Math.min(min, gain);
            max = Math.max(max, gain);
        }
        long range = max - min;
        for (int i = 0; i < gainlength; i++) {
            // Gains 10, 20 and 30 give 0, 127 and 255; when all gains are equal every point is 0.
            gainData[i] = (short) (range > 0 ? (gains[i] - min) * MAX_AUDIO_GAIN / range : 0);
        }
        return 0;
    }
}
