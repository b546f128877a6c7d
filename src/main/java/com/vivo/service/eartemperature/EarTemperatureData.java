/*
 * Turns one raw ear-temperature report into a list of typed data units. The first byte is the
 * type, looked up in TemperatureDataUnitEnum. A known type leads to a reflective call of the
 * matching class's byte-array constructor on a slice made by ByteUtils.subBytes. After
 * construction the list holds zero or one unit, and parse failures leave it empty.
 */
package com.vivo.service.eartemperature;

import com.torviria.core.utils.ByteUtils;

import logutil.TwsLogUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 耳机体温数据包
 */
public class EarTemperatureData {
    private static final String TAG = "EarTemperatureData";
    /**
     * Holds raw[0] as 0..255 once the packet is longer than 4 bytes; otherwise it stays 0.
     */
    private int mType = 0;
    private List<TemperatureDataUnit> mList = new ArrayList();

    public EarTemperatureData(byte[] raw) {

        if (checkSizeIllegal(raw)) {
            parseData(raw);
        }
    }

    // 检查数据包是否合法
    private boolean checkSizeIllegal(byte[] raw) {
        boolean b = true;
        // Returns true when the packet is usable: more than 4 bytes and a type byte the enum
        // recognises.
        if (raw.length <= 4) {
            b = false;
        } else {
            mType = raw[0] & 0xFF;
            if (TemperatureDataUnitEnum.indexOfType(mType) == TemperatureDataUnitEnum.NULL) {
                b = false;
                TwsLogUtils.logWarning(TAG, "checkSizeIllegal null type");
            } else {
                b = true;
            }
        }
        return b;
    }

    // 解析到自己的对象列表中
    private void parseData(byte[] raw) {
        TemperatureDataUnitEnum dataUnitType = TemperatureDataUnitEnum.indexOfType(mType);

        TemperatureDataUnit unit;
        Constructor constructor = null;
        try {
            // Any failure here, such as a missing (byte[]) constructor or an exception inside the
            // unit constructor, is caught below and leaves mList empty.
            constructor = dataUnitType.mClazz.getDeclaredConstructor(byte[].class);
            byte[] body = ByteUtils.subBytes(dataUnitType.mSize, raw);
            unit = (TemperatureDataUnit) constructor.newInstance(body);
            mList.add(unit);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "instance unit failed", e);
        }
    }

    /**
     * 获取所有数据
     *
     * @return list
     */
    public List<TemperatureDataUnit> getList() {
        return mList;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }
}
