/*
 * Decodes a mesh-warp animation file and produces vertex positions for any point along its
 * timeline. parse reads the per-frame entry table starting at byte 200, sizes three
 * vertexCount-long float arrays and decodes frame 0 as the base grid. It must run before
 * interpolate or readFrameData, which rely on header, data, frames and baseVertices. interpolate
 * maps a 0–1 factor to a fractional frame position, fetches the two neighbouring frames through
 * readFrameData into the frameA/frameB buffers, and blends them with scaleX/scaleY. The two
 * buffers act as a two-slot cache tracked by cachedIndexA/cachedIndexB, so stepping forward one
 * frame per call decodes only one new frame.
 */
package caldeto;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import app.analytics.DeviceHelper;

/**
 * Mesh Warping 数据解析器
 */

public final class MeshWarpingDataParser extends MeshDataParser {

    /**
     * Mesh帧信息列表，类型为 ArrayList
     */
    public final ArrayList frames = new ArrayList();

    /**
     * 缓存：起始顶点坐标（第0帧）
     */
    public float[] baseVertices;

    /**
     * 缓存：帧A数据
     */
    public float[] frameA;

    /**
     * 缓存：帧B数据
     */
    public float[] frameB;

    /**
     * 缓存：当前缓存在帧A中的帧索引
     */
    public int cachedIndexA;

    /**
     * 缓存：当前缓存在帧B中的帧索引
     */
    public int cachedIndexB;

    /**
     * 构造函数
     */
    public MeshWarpingDataParser() {
        super();
    }


    /**
     * parse 方法
     * @param header MeshHeader
     * @param data byte[] 完整文件数据
     */
    @Override
    public final void parse(MeshHeader header, byte[] data) {

        this.header = header;
        this.data = data;
        // Each vertex of the (columns+1) x (rows+1) grid has an x and a y, so columns 3 and rows 2
        // give 4*3*2 = 24 floats per frame.
        this.vertexCount = (header.columns + 1) * (header.rows + 1) * 2;

        // Rejects a vertex count that overflowed to negative or needs more floats than the file
        // holds. It also rejects a frame table that cannot fit as 8-byte entries after the
        // 200-byte prefix; the long casts keep these comparisons from overflowing.
        if (this.vertexCount < 0 || (long) this.vertexCount > data.length / 4
                || header.frameCount < 0 || (long) header.frameCount > ((long) data.length - 200) / 8) {
            throw new IllegalArgumentException("invalid mesh header");
        }

        // 创建 ByteBuffer，包装 data，设置小端序，position(200) 跳过文件头
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Every multi-byte value in the file is read little-endian, both here and in
        // readFrameData.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).position(200);

        // 循环解析 frames 列表：type 与 count 为 short，offset 为 int
        for (int i = 0; i < header.frameCount; i++) {

            // Each table entry is 8 bytes (type, count, offset) read in file order, so
            // frames.get(i) describes frame i.
            MeshFrameEntry entry = new MeshFrameEntry();
            entry.type = (short) buffer.getShort();   // short，读取2字节
            entry.count = (short) buffer.getShort();    // short，读取2字节
            entry.offset = buffer.getInt();              // int，读取4字节

            this.frames.add(entry);
        }

        // 初始化 baseVertices、frameA、frameB
        this.baseVertices = new float[this.vertexCount];
        this.frameA = new float[this.vertexCount];
        this.frameB = new float[this.vertexCount];

        // 初始化缓存索引为 -1
        this.cachedIndexA = -1;
        // -1 matches no frame index, so the first blended interpolate call takes the read-both
        // path.
        this.cachedIndexB = -1;

        // 检查 frame0 类型
        if (!this.frames.isEmpty() && ((MeshFrameEntry) this.frames.get(0)).type != 1 && ((MeshFrameEntry) this.frames.get(0)).type != 0) {
            // An unexpected frame-0 type is only logged; frame 0 is still decoded as raw floats
            // below.
            DeviceHelper.logError("MeshWarpingDataParser", "init():frame0 data is error");
        }

        // 解析第一帧为 baseVertices
        if (this.frames.isEmpty() || !isFrameInRange((MeshFrameEntry) this.frames.get(0), (long) this.vertexCount * 4)) {
            // Frame 0 must hold vertexCount 4-byte floats inside the array; an empty table or an
            // out-of-range offset aborts parsing.
            throw new IllegalArgumentException("invalid mesh frame0 offset");
        }
        ((Buffer) buffer).position(this.header.dataOffset + ((MeshFrameEntry) this.frames.get(0)).offset);
        // baseVertices is read from dataOffset plus the entry offset, and the delta frame types in
        // readFrameData are all added to it.
        for (int i = 0; i < this.vertexCount; i++) {
            this.baseVertices[i] = buffer.getFloat();
        }
    }

    /**
     * interpolate 方法
     *
     * 核心算法：
     * - 根据 factor 计算插值的帧索引
     * - 使用线性插值混合两个相邻帧
     * - 帧缓存优化：缓存帧A和帧B，避免重复读取
     */
    @Override
    public final void interpolate(float[] result, float factor) {

        // 输出数组不足时不做处理
        if (result.length < this.vertexCount) {
            // A too-short output array is left untouched and no error is raised.
            return;
        }

        // 限制 factor 到 0.0~1.0
        if (factor >= 1.0f) factor = 1.0f;
        // Clamping keeps framePos between 0 and frameCount-1, so the frame lookups below stay
        // inside the table.
        if (factor <= 0.0f) factor = 0.0f;

        // 记录开始时间
        long startTime = System.currentTimeMillis();

        // 计算 framePos = factor * (frames - 1)
        float framePos = factor * (this.header.frameCount - 1);

        // switchIndex and frameType feed only the slow-call log. switchIndex records which cache
        // path ran (1 to 5), and frameType records the type of a frame newly read in paths 2 and
        // 4, staying 0 otherwise.
        int switchIndex = 0;
        long du = 0;
        short frameType = 0;

        // 分支判断：framePos > floor(framePos)
        if (framePos > (float) (int) framePos) {

            // 计算插值参数
            int frameA = (int) framePos;
            // A fractional position blends frame A at weight 1-t with frame B at weight t. For
            // example, 5 frames and factor 0.6 give framePos about 2.4, so frames 2 and 3 with t
            // about 0.4.
            int frameB = frameA + 1;
            float floorF = (float) frameA;
            float t = framePos - floorF;  // 插值权重
            float wF = 1.0f - t;  // 前一帧权重

            MeshFrameEntry entryA = (MeshFrameEntry) this.frames.get(frameA);
            MeshFrameEntry entryB = (MeshFrameEntry) this.frames.get(frameB);

            float[] dataA, dataB;

            // 判断缓存状态
            if (frameA == this.cachedIndexA) {
                // Both needed frames already sit in their usual buffers, so nothing is decoded.
                if (frameB == this.cachedIndexB) {
                    switchIndex = 1;
                    dataA = this.frameA;
                    dataB = this.frameB;
                } else {
                    switchIndex = 2;
                    dataA = this.frameA;
                    // Only B is new, so it overwrites the frameB buffer and A stays cached.
                    readFrameData(frameB, entryB, this.frameB);
                    frameType = entryB.type;
                    this.cachedIndexB = frameB;
                    dataB = this.frameB;
                }
            } else if (frameA == this.cachedIndexB) {
                // After path 4 the older frame sits in frameB and the newer one in frameA, so a
                // repeat of the same pair uses the buffers crosswise without decoding.
                if (frameB == this.cachedIndexA) {
                    switchIndex = 3;
                    dataA = this.frameB;
                    dataB = this.frameA;
                } else {
                    switchIndex = 4;
                    dataA = this.frameB;
                    // Frame A is held in the frameB buffer, as after a one-frame forward step, so
                    // the new B overwrites the frameA buffer and the index roles swap.
                    readFrameData(frameB, entryB, this.frameA);
                    frameType = entryB.type;
                    this.cachedIndexA = frameB;
                    dataB = this.frameA;
                }
            } else {
                // Neither frame is cached, as on the first call or after a jump, so both are
                // decoded and the cache is rebuilt.
                switchIndex = 5;
                readFrameData(frameA, entryA, this.frameA);
                this.cachedIndexA = frameA;
                readFrameData(frameB, entryB, this.frameB);
                this.cachedIndexB = frameB;
                dataA = this.frameA;
                dataB = this.frameB;
            }

            // 线性插值 X坐标（索引 0, 2, 4, ...）
            float scaleA = wF * this.scaleX;
            float scaleB = t * this.scaleX;
            for (int i = 0; i < this.vertexCount; i += 2) {
                result[i] = (0.0f + dataA[i] * scaleA) + dataB[i] * scaleB;
            }

            // 线性插值 Y坐标（索引 1, 3, 5, ...）
            float scaleYA = wF * this.scaleY;
            float scaleYB = t * this.scaleY;
            for (int i = 1; i < this.vertexCount; i += 2) {
                result[i] = (0.0f + dataA[i] * scaleYA) + dataB[i] * scaleYB;
            }

        } else {
            // 单帧输出
            MeshFrameEntry entry = (MeshFrameEntry) this.frames.get((int) framePos);
            // An exact frame is decoded straight into result, which leaves the frameA/frameB cache
            // untouched; scaling is then applied in place only when a scale differs from 1.
            readFrameData((int) framePos, entry, result);

            // 如果 scaleX/Y != 1.0f，应用缩放
            if (this.scaleX != 1.0f || this.scaleY != 1.0f) {
                // X坐标缩放
                for (int i = 0; i < this.vertexCount; i += 2) {
                    result[i] = 0.0f + result[i] * this.scaleX;
                }
                // Y坐标缩放
                for (int i = 1; i < this.vertexCount; i += 2) {
                    result[i] = 0.0f + result[i] * this.scaleY;
                }
            }
        }

        // 计算耗时 du，如果 > 1ms 记录日志
        du = System.currentTimeMillis() - startTime;

        // Calls taking more than 1 ms are logged along with framePos, the cache path and the type
        // of any freshly read frame.
        if (du > 1L) {
            String logMsg = "getFrameData():WARNING: update data du=" + du + ", framePos=" + framePos + ", switchIndex=" + switchIndex + ", frameType=" + ((int) frameType);
            DeviceHelper.logDebug("MeshWarpingDataParser", logMsg);
        }
    }

    /**
     * readFrameData 方法
     * 根据帧类型读取数据到输出数组
     *
     * 帧类型处理：
     * - index 0: 直接拷贝 baseVertices
     * - type 2: Short格式差分
     * - type 4: Indirect索引差分
     * - 其他: Float格式完整数据
     */
    public final void readFrameData(int frameIndex, MeshFrameEntry entry, float[] out) {

        // Frame 0 is always taken from baseVertices, whatever its type, without reading data.
        if (frameIndex == 0) {
            // index 0: 直接拷贝 baseVertices
            System.arraycopy(this.baseVertices, 0, out, 0, this.vertexCount);
        } else if (entry.type == 2) {
            // type 2: Short格式差分
            if (!isFrameInRange(entry, (long) this.vertexCount * 2)) {
                // An out-of-range short frame falls back to the base grid, so out is still fully
                // written.
                DeviceHelper.logError("MeshWarpingDataParser", "readFrameData(): ERROR: frameIndex=" + frameIndex + ", data out of range");
                System.arraycopy(this.baseVertices, 0, out, 0, this.vertexCount);
                return;
            }
            ByteBuffer buffer = ByteBuffer.wrap(this.data);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buffer).position(this.header.dataOffset + entry.offset);

            // A count that disagrees with the grid is only logged; exactly vertexCount shorts are
            // still read.
            if (entry.count * 2 != this.vertexCount) {
                String msg = "readFrameData(): ERROR: frameIndex=" + frameIndex + ", verticesCount error: " + (entry.count * 2) + " != " + this.vertexCount;
                DeviceHelper.logError("MeshWarpingDataParser", msg);
            }

            for (int i = 0; i < this.vertexCount; i++) {
                // Each signed short is an offset in hundredths, so a base of 10.0 with a stored
                // -250 gives 7.5.
                out[i] = this.baseVertices[i] + ((float) (short) buffer.getShort()) / 100.0f;
            }
        } else if (entry.type == 4) {
            // type 4: Indirect索引差分
            // 第一步：先把baseVertices拷贝到out
            System.arraycopy(this.baseVertices, 0, out, 0, this.vertexCount);

            // 第二步：读取2个byte作为顶点列/行索引，读取2个short作为差分值
            if (!isFrameInRange(entry, (long) Math.max(0, (int) entry.count) * 6)) {
                // Sparse records are 6 bytes each, and a negative count is treated as zero bytes.
                // If the records do not fit, out keeps the base copy made above.
                DeviceHelper.logError("MeshWarpingDataParser", "readFrameData(): ERROR: frameIndex=" + frameIndex + ", data out of range");
                return;
            }
            ByteBuffer buffer = ByteBuffer.wrap(this.data);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buffer).position(this.header.dataOffset + entry.offset);

            // Vertices not named by a record keep their base positions, and a negative count runs
            // no iterations.
            for (int i = 0; i < entry.count; i++) {
                // buffer.get() yields a signed byte, so an index above 127 comes out negative and
                // the range check skips that record.
                int col = buffer.get();
                int row = buffer.get();
                float deltaX = ((float) (short) buffer.getShort()) / 100.0f;
                float deltaY = ((float) (short) buffer.getShort()) / 100.0f;

                // All six bytes of a record are consumed before this check, so skipping an
                // out-of-grid record keeps later records aligned.
                if (col < 0 || col > this.header.columns || row < 0 || row > this.header.rows) {
                    continue;
                }
                // This is the row-major index of the vertex's x. With columns 3 (4 vertices per
                // row), row 2 and col 1 give (4*2+1)*2 = 18, with y at 19.
                int idx = ((this.header.columns + 1) * row + col) * 2;
                out[idx] = this.baseVertices[idx] + deltaX;
                out[idx + 1] = this.baseVertices[idx + 1] + deltaY;
            }
        } else {
            // 其他类型: Float格式完整数据
            if (!isFrameInRange(entry, (long) this.vertexCount * 4)) {
                // As with shorts, an out-of-range float frame falls back to the base grid.
                DeviceHelper.logError("MeshWarpingDataParser", "readFrameData(): ERROR: index=" + frameIndex + ", data out of range");
                System.arraycopy(this.baseVertices, 0, out, 0, this.vertexCount);
                return;
            }
            ByteBuffer buffer = ByteBuffer.wrap(this.data);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buffer).position(this.header.dataOffset + entry.offset);

            if (entry.count * 2 != this.vertexCount) {
                String msg = "readFrameData(): ERROR: index=" + frameIndex + ", verticesCount error: " + (entry.count * 2) + " != " + this.vertexCount;
                DeviceHelper.logError("MeshWarpingDataParser", msg);
            }

            for (int i = 0; i < this.vertexCount; i++) {
                // These are absolute coordinates, copied as they are with no base added.
                out[i] = buffer.getFloat();
            }
        }
    }

    /**
     * The sum is done in long so a large dataOffset plus offset cannot wrap. A frame is valid when
     * start is non-negative and size bytes from start end within data.
     */
    private boolean isFrameInRange(MeshFrameEntry entry, long size) {
        long start = (long) this.header.dataOffset + entry.offset;
        return start >= 0 && start + size <= this.data.length;
    }
}
