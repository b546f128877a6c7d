package com.vivo.service.eartemperature.healthkit;

import com.vivo.commonbase.temperature.SleepData;

import java.util.List;

/**
 * Storage operations for SleepData entries. Methods that take a type string apply it as given;
 * this interface defines no valid values for it.
 */
public interface TemperatureDao {

    /**
     * 插入字段
     *
     * @param data 被插入的值
     */
    void insert(SleepData data);

    /**
     * Writes changes to an existing SleepData entry.
     */
    void updateData(SleepData data);

    /**
     * 查询表中所有的数据
     *
     * @return List<SleepData>
     */
    List<SleepData> getAll();

    /**
     * 查询未授权的数据
     *
     * @return List<SleepData>
     */
    List<SleepData> getUnAuthorizedData(String dataType);

    /**
     * 根据dataType查询表中第一条数据
     *
     * @return SleepData
     */
    SleepData getFirst(String dataType);

    /**
     * 根据时间戳获取区间中所有的数据
     *
     * @return List<SleepData>
     */
    List<SleepData> getDataByTimeStamp(long startStamp, long endStamp, String requestType);

    /**
     * 删除指定数据
     */
    void delete(SleepData sleepData);

    /**
     * 删除表上所有数据
     */
    void deleteAll();
}
