package com.vivo.service.zendedex.dao;

/**
 * IMU 数据接口，各类数据从固定长度的字节块解析
 */
public interface ImuData {
    /**
     * Fills this record from one unit of bytes and returns it.
     */
    ImuData build(byte[] target);

    ImuDataType getType();
}
