/*
 * Decodes every frame of a mesh animation into one array at parse time and blends neighbouring
 * frames on each interpolate call. The constructor's mode fixes the format for the object's life.
 * Mode 0 stores little-endian 32-bit floats; any other mode stores little-endian 16-bit shorts,
 * which interpolate scales down by 10. Frames lie back to back from header.dataOffset, each
 * vertexCount values long, so frame f starts at f * vertexCount in frameData. parse must run
 * before interpolate, which relies on header, vertexCount and frameData.
 */
package caldeto;

/**
 * 压缩网格数据解析器：解析时一次性解码全部帧数据
 */
public final class PackedMeshDataParser extends MeshDataParser {

    // ==================== 字段 ====================

    /**
     * 帧数据对象（float[]或short[]）
     */
    public Object frameData;

    /**
     * 模式：0=float格式, 其他=short格式
     */
    public final int mode;

    /**
     * 构造函数
     *
     * @param mode 0=float格式, 其他=short格式
     */
    public PackedMeshDataParser(int mode) {
        super();
        this.mode = mode;
    }

    /**
     * 解析网格数据
     */
    @Override
    public final void parse(MeshHeader header, byte[] data) {
        switch (mode) {
            case 0:
                // float 格式解析
                this.header = header;
                this.data = data;
                // vertexCount is the number of values per frame, an x and a y for each of the
                // (columns+1)*(rows+1) grid vertices.
                this.vertexCount = (header.columns + 1) * (header.rows + 1) * 2;
                int offset = header.dataOffset;
                // Rejects a negative size or offset and any header whose frames would read past
                // the end of data; the long arithmetic keeps the size check from overflowing.
                if (vertexCount < 0 || header.frameCount < 0 || offset < 0 || offset > data.length
                        || (long) vertexCount * header.frameCount > ((long) data.length - offset) / 4) {
                    throw new IllegalArgumentException("invalid mesh data length");
                }
                // The *4/4 cancels, leaving one float per coordinate per frame.
                int totalLen = vertexCount * header.frameCount * 4 / 4;
                float[] frameData = new float[totalLen];
                for (int i = 0; i < totalLen; i++) {
                    // Bytes are assembled low byte first (little-endian), then reinterpreted as
                    // IEEE float bits.
                    int bits = (data[offset] & 0xFF)
                         | ((data[offset + 1] & 0xFF) << 8)
                         | ((data[offset + 2] & 0xFF) << 16)
                         | ((data[offset + 3] & 0xFF) << 24);
                    frameData[i] = Float.intBitsToFloat(bits);
                    offset += 4;
                }
                this.frameData = frameData;
                break;

            default:
                // short 格式解析
                this.header = header;
                this.data = data;
                this.vertexCount = (header.columns + 1) * (header.rows + 1) * 2;
                int offset2 = header.dataOffset;
                // Same bounds check as the float path, but at 2 bytes per value.
                if (vertexCount < 0 || header.frameCount < 0 || offset2 < 0 || offset2 > data.length
                        || (long) vertexCount * header.frameCount > ((long) data.length - offset2) / 2) {
                    throw new IllegalArgumentException("invalid mesh data length");
                }
                int totalLen2 = vertexCount * header.frameCount * 2 / 2;
                short[] frameData2 = new short[totalLen2];
                for (int i = 0; i < totalLen2; i++) {
                    // Two bytes per value, low byte first. The (short) cast restores the sign, so
                    // bytes 0x18 then 0xFC give -1000.
                    int val = (data[offset2] & 0xFF) | ((data[offset2 + 1] & 0xFF) << 8);
                    frameData2[i] = (short) val;
                    offset2 += 2;
                }
                this.frameData = frameData2;
                break;
        }
    }

    // ==================== interpolate 方法 ====================

    /**
     * 帧插值计算
     */
    @Override
    public final void interpolate(float[] result, float progress) {
        switch (this.mode) {
            case 0:
                // interpolate float
                if (result.length >= vertexCount) {
                    if (progress >= 1.0f) {
                        progress = 1.0f;
                    }
                    if (progress <= 0.0f) {
                        progress = 0.0f;
                    }

                    int frames = header.frameCount;
                    // Clamped progress spans frames 0 to frameCount-1. For example, 3 frames and
                    // progress 0.25 give 0.5, which blends frames 0 and 1 at 0.5 each.
                    float scaledProgress = progress * (frames - 1);
                    int frameIndex = (int) scaledProgress;
                    float frameT = scaledProgress - (float) frameIndex;
                    float compT = 1.0f - frameT;

                    // Only a fractional position blends. An exact frame, including progress 1.0,
                    // takes the single-frame path, which never touches frameIndex+1.
                    if (scaledProgress > (float) frameIndex) {
                        // 线性插值两个关键帧
                        int baseA = frameIndex * vertexCount;
                        int baseB = (frameIndex + 1) * vertexCount;
                        float scaleA = compT * scaleX;
                        float scaleB = frameT * scaleX;

                        for (int i = 0; i < vertexCount; i += 2) {
                            result[i] = (0.0f + ((float[]) frameData)[baseA + i] * scaleA)
                                    + ((float[]) frameData)[baseB + i] * scaleB;
                        }
                        float scaleYA = compT * scaleY;
                        float scaleYB = frameT * scaleY;
                        for (int i = 1; i < vertexCount; i += 2) {
                            result[i] = (0.0f + ((float[]) frameData)[baseA + i] * scaleYA)
                                    + ((float[]) frameData)[baseB + i] * scaleYB;
                        }
                    } else {
                        // 单帧输出
                        int baseIdx = frameIndex * vertexCount;
                        float sx = scaleX;
                        for (int i = 0; i < vertexCount; i += 2) {
                            result[i] = 0.0f + ((float[]) frameData)[baseIdx + i] * sx;
                        }
                        float sy = scaleY;
                        for (int i = 1; i < vertexCount; i += 2) {
                            result[i] = 0.0f + ((float[]) frameData)[baseIdx + i] * sy;
                        }
                    }
                }
                break;

            default:
                // interpolate short
                if (result.length >= vertexCount) {
                    if (progress >= 1.0f) {
                        progress = 1.0f;
                    }
                    if (progress <= 0.0f) {
                        progress = 0.0f;
                    }

                    int frames = header.frameCount;
                    float scaledProgress = progress * (frames - 1);
                    int frameIndex = (int) scaledProgress;
                    float frameT = scaledProgress - (float) frameIndex;
                    // Short values are stored in tenths, so the 1/10 is folded into both blend
                    // weights. A stored 123 at full weight with scale 1 gives 12.3.
                    float compT = (1.0f - frameT) / 10.0f;  // 除以10！
                    float scaledFrameT = frameT / 10.0f;    // 除以10！

                    if (scaledProgress > (float) frameIndex) {
                        // 线性插值两个关键帧
                        int baseA = frameIndex * vertexCount;
                        int baseB = (frameIndex + 1) * vertexCount;
                        float scaleA = compT * scaleX;
                        float scaleB = scaledFrameT * scaleX;

                        for (int i = 0; i < vertexCount; i += 2) {
                            result[i] = (0.0f + ((short[]) frameData)[baseA + i] * scaleA)
                                    + ((short[]) frameData)[baseB + i] * scaleB;
                        }
                        float scaleYA = compT * scaleY;
                        float scaleYB = scaledFrameT * scaleY;
                        for (int i = 1; i < vertexCount; i += 2) {
                            result[i] = (0.0f + ((short[]) frameData)[baseA + i] * scaleYA)
                                    + ((short[]) frameData)[baseB + i] * scaleYB;
                        }
                    } else {
                        // 单帧输出
                        int baseIdx = frameIndex * vertexCount;
                        // The same 1/10 is applied here through 0.1f, so both paths yield the same
                        // units.
                        float sx = scaleX * 0.1f;
                        for (int i = 0; i < vertexCount; i += 2) {
                            result[i] = 0.0f + ((short[]) frameData)[baseIdx + i] * sx;
                        }
                        float sy = scaleY * 0.1f;
                        for (int i = 1; i < vertexCount; i += 2) {
                            result[i] = 0.0f + ((short[]) frameData)[baseIdx + i] * sy;
                        }
                    }
                }
                break;
        }
    }
}
