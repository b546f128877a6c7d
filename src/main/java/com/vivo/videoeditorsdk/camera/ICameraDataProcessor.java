/*
 * Contract between the camera pipeline and a processor that requests, writes and hands out
 * captured frames per track. Consumers dequeue MediaData for one track or for all tracks at once,
 * and release it when done. DataReceiver calls back into the processor: it sizes its ImageReader
 * with getOutputImageCatchCount() and reports each matched or dropped image through
 * onOutputAvailable().
 */
package com.vivo.videoeditorsdk.camera;

import android.hardware.camera2.CaptureRequest;
import android.media.ImageWriter;

import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.MessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

interface ICameraDataProcessor {
    /**
     * 开启处理，启动获取数据操作
     */
    void start();

    /**
     * 获取数据操作
     */
    void requestData();

    /**
     * 关闭，关闭获取数据操作
     */
    int close();

    int getInputImageCatchCount();
    /**
     * DataReceiver sizes its ImageReader at this count plus two.
     */
    int getOutputImageCatchCount();

    void writeData();

    /**
     * 释放imageWriter资源
     */
    void releaseResources();

    /**
     * 向使用者返回采集数据
     */
    Map<Integer, MediaData> dequeueData();

    /**
     * 向使用者返回指定track类型的采集数据
     */
    MediaData dequeueData(int trackType);

    /**
     * 返回剩余数据个数
     */
    int availableDataCount();

    /**
     * DataReceiver calls this when it dequeues a record of its own track type.
     */
    void decrementAndGetAvailableCount();

    /**
     * 当前是否还有数据未被消费完
     */
    boolean isDataEmpty();

    /**
     * 当前是否可以处理请求数据
     */
    boolean isDataWriteAble();

    /**
     * 释放数据
     */
    void releaseData(ArrayList<MediaData> dataBufferList);

    /**
     * 设置消息体
     */
    void setDataHandler(MessageHandler handler);

    void queueRepeatData();

    void queueRepeatDataDirect(ImageWriter iw, CaptureRequest.Builder builder);

    /**
     * 获取当前可用的输出配置
     */
    KVSet getOutputConfig(int trackType);

    void flushData();

    boolean needEnableQueueRepeat();

    int queueData(ImageWriter imageWriter, ArrayList<MediaData> dataBufferList, CaptureRequest.Builder requestBuilder);

    int queueData(ImageWriter imageWriter, ArrayList<MediaData> dataBufferList, CaptureRequest.Builder requestBuilder, List<byte[]> SEIDataList);

    /**
     * DataReceiver drops any matched record whose id is below this value.
     */
    Integer getValidFrameStartId();

    /**
     * invalid is true for dropped images; timestamp is -1 when the image was null.
     */
    void onOutputAvailable(long timestamp, DataReceiver dataReceiver, boolean invalid);

    void resetValidFrameStartId();
}
