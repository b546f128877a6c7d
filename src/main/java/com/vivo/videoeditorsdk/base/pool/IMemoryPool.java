/*
 * Defines the contract for buffer pools: get a buffer for a MemoryParams, hand it back for reuse,
 * or release it for good, and report total and handed-out counts. MemoryObject pairs a typed
 * buffer with an optional ByteBuffer view through public mutable fields, which implementations
 * clear to mark an object released. MemoryParams is an immutable request description, made only
 * through MemoryParamsBuilder since its constructor is private, with equals and hashCode covering
 * all six fields.
 */
package com.vivo.videoeditorsdk.base.pool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.ByteBuffer;
import java.util.Objects;

public interface IMemoryPool<U, T extends IMemoryPool.MemoryObject<U>> {

    /**
     * Type codes passed to BaseMemoryPool.createMemoryPool to pick the implementation.
     */
    public final static int SHARE_MEMORY = 1;
    public final static int HARDWARE_BUFFER = 2;
    public final static int LINEAR_BLOCK = 3;
    /**
     * Call after the sizes are set, since BaseMemoryPool pre-fills the pool from the initial size
     * here.
     */
    void init(String name, MemoryParams memoryParams);

    /**
     * Can return null; HardwareBufferPool does so when it is at its maximum.
     */
    T getBuffer(MemoryParams memoryParams);

    /**
     * Offers the buffer back for reuse, whereas releaseBuffer frees it for good.
     */
    void returnBuffer(T entry);

    void releaseBuffer(T entry);

    T createNewBuffer(MemoryParams memoryParams);

    /**
     * Buffers handed out and not returned; getTotalSize counts those plus the idle ones.
     */
    int getActiveSize();

    int getTotalSize();

    void release();

    void setInitPoolSize(int size);

    void setMaxPoolSize(int size);

    /**
     * Source-only marker with no members; it documents that an int is a pool type code and checks
     * nothing.
     */
    @Target(ElementType.TYPE_USE)
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface MemoryType {
    }

    class MemoryObject<T> {
        public ByteBuffer byteBuffer;
        /**
         * A null here is how HardwareBufferPool recognises a released or invalid object.
         */
        public T buffer;

        public MemoryObject(ByteBuffer byteBuffer, T buffer) {
            this.byteBuffer = byteBuffer;
            this.buffer = buffer;
        }
    }

    class MemoryParams {
        /**
         * Part of equals and hashCode, though HardwareBufferPool ignores it when matching buffers.
         */
        private long size;
        private int width;
        private int height;
        private int format;
        private long usage;
        private int layers;

        private MemoryParams(long size, int width, int height, int format, long usage, int layers) {
            this.size = size;
            this.width = width;
            this.height = height;
            this.format = format;
            this.usage = usage;
            this.layers = layers;
        }

        public int getFormat() {
            return format;
        }

        public int getHeight() {
            return height;
        }

        public int getLayers() {
            return layers;
        }

        public long getSize() {
            return size;
        }

        public long getUsage() {
            return usage;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MemoryParams params = (MemoryParams) o;
            return size == params.size && width == params.width && height == params.height && format == params.format && usage == params.usage && layers == params.layers;
        }

        @Override
        public int hashCode() {
            return Objects.hash(size, width, height, format, usage, layers);
        }

        @Override
        public String toString() {
            return "MemoryParams{" +
                    "size=" + size +
                    ", width=" + width +
                    ", height=" + height +
                    ", format=" + format +
                    ", usage=" + usage +
                    ", layers=" + layers +
                    '}';
        }

        /**
         * Unset fields keep the default 0, and build() copies the current values, so one builder
         * can make several params. HardwareBuffer.create rejects zero layers, so requests for that
         * pool need setLayers(1) or more.
         */
        public static class MemoryParamsBuilder {
            private long size;
            private int width;
            private int height;
            private int format;
            private long usage;
            private int layers;

            public MemoryParamsBuilder setSize(long size) {
                this.size = size;
                return this;
            }

            public MemoryParamsBuilder setWidth(int width) {
                this.width = width;
                return this;
            }

            public MemoryParamsBuilder setHeight(int height) {
                this.height = height;
                return this;
            }

            public MemoryParamsBuilder setFormat(int format) {
                this.format = format;
                return this;
            }

            public MemoryParamsBuilder setUsage(long usage) {
                this.usage = usage;
                return this;
            }

            public MemoryParamsBuilder setLayers(int layers) {
                this.layers = layers;
                return this;
            }
            public MemoryParams build() {
                return new MemoryParams(size, width, height, format, usage, layers);
            }
        }
    }
}
