package com.vivo.videoeditorsdk.business.metamark;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes AIGC marks for one container format. Path variants declare IOException and
 * stream variants declare none. Each implementation decides what the int returned by the writes
 * means.
 */
public interface MetamarkOperator {
    /**
     * 获取AIGC标识
     *
     * @param path 操作文件路径
     * @return AIGC标识
     */
    AIGCMeta getAIGCMeta(String path) throws IOException;

    /**
     * 获取AIGC标识
     *
     * @param inputStream 操作文件流
     * @return AIGC标识
     */
    AIGCMeta getAIGCMeta(InputStream inputStream);

    /**
     * 写入内容生产者AIGC标识
     *
     * @param path              操作文件路径
     * @param outputStream      写入标识后，新文件输出流
     * @param customAIGCMeta    自定义AIGC标识数据
     * @return 写入情况
     */
    int writeProducerAIGCMeta(String path, OutputStream outputStream, AIGCMeta customAIGCMeta) throws IOException;

    /**
     * 写入内容生产者AIGC标识
     *
     * @param inputStream       操作文件流
     * @param outputStream      写入标识后，新文件输出流
     * @param customAIGCMeta    自定义AIGC标识数据
     * @return 写入情况
     */
    int writeProducerAIGCMeta(InputStream inputStream, OutputStream outputStream, AIGCMeta customAIGCMeta);

    /**
     * 写入内容传播者AIGC标识
     *
     * @param path              操作文件路径
     * @param outputStream      写入标识后，新文件输出流
     * @param customAIGCMeta    自定义AIGC标识数据
     * @return 写入情况
     */
    int writePropagatorAIGCMeta(String path, OutputStream outputStream, AIGCMeta customAIGCMeta) throws IOException;

    /**
     * 写入内容传播者AIGC标识
     *
     * @param inputStream       操作文件流
     * @param outputStream      写入标识后，新文件输出流
     * @param customAIGCMeta    自定义AIGC标识数据
     * @return 写入情况
     */
    int writePropagatorAIGCMeta(InputStream inputStream, OutputStream outputStream, AIGCMeta customAIGCMeta);

    /**
     * 写入内容生产者AIGC标识
     *
     * @param inputPath         操作文件路径
     * @param outputPath        生成文件路径
     * @param aigcMeta          自定义AIGC标识数据
     * @return 写入情况
     */
    int writeProducerAIGCMeta(String inputPath, String outputPath, AIGCMeta aigcMeta) throws IOException;

    /**
     * 写入内容传播者AIGC标识
     *
     * @param inputPath         操作文件路径
     * @param outputPath        生成文件路径
     * @param aigcMeta          自定义AIGC标识数据
     * @return 写入情况
     */
    int writePropagatorAIGCMeta(String inputPath, String outputPath, AIGCMeta aigcMeta) throws IOException;
}
