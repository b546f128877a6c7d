/*
 * Parsed form of the strategy config JSON. The manager reads strategylist and keeps only items
 * whose type matches.
 */
package com.vivo.videoeditorsdk.business.temperature;

import java.util.List;

public class TemperatureStrategyConfig {
    /**
     * 温度类型
     */
    public int temperature_type;
    public String pd;
    /**
     * 策略列表
     */
    public List<TemperatureStrategyItem> strategylist;
}
