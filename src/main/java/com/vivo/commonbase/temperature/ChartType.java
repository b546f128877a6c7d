/*
 * String codes for chart time ranges: day is "1", week "2", month "3" and year "4".
 */
package com.vivo.commonbase.temperature;

public class ChartType {
    public static final String CHART_DATA_TYPE_DAY = "1";
    public static final String CHART_DATA_TYPE_MONTH = "3";
    public static final String CHART_DATA_TYPE_WEEK = "2";
    public static final String CHART_DATA_TYPE_YEAR = "4";
}
