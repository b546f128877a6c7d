/*
 * Mirrors one entry of the strategy config JSON. The input parameters carry the strategy id, the
 * type and a condition; the output parameters carry the low fps. There are no setters, so values
 * arrive through JSON parsing. The thresholds high_temp_list and low_fps_list are strings that the
 * manager parses as integers, and it drops the entry if either fails.
 */
package com.vivo.videoeditorsdk.business.temperature;

public class TemperatureStrategyItem {
    private InputParameters inputParameters;

    private OutputParameters outputParameters;

    public InputParameters getInputParameters() {
        return this.inputParameters;
    }

    public OutputParameters getOutputParameters() {
        return this.outputParameters;
    }

    public static class InputParameters {
        /**
         * 此策略的标识
         */
        private int strategyId;

        /**
         * 此策略的类型
         */
        private String strategyType;

        /**
         * 策略条件
         */
        private Condition condition;

        public Condition getCondition() {
            return this.condition;
        }

        public int getStrategyId() {
            return this.strategyId;
        }

        public String getStrategyType() {
            return this.strategyType;
        }
    }

    public static class OutputParameters {
        /**
         * Read as one integer through Integer.parseInt, so a value holding several numbers or
         * other text makes the manager skip the whole entry.
         */
        private String low_fps_list;

        public String getLowFpsList() {
            return this.low_fps_list;
        }
    }

    public static class Condition {
        /**
         * 视频质量
         */
        private String video_quality;

        /**
         * 和高温条件匹配成功的其他温度策略标识
         */
        private int relatedstrategyId;

        /**
         * 温度策略急停下限
         */
        private String high_temp_list;

        /**
         * 解除降频策略
         */
        private boolean isReset;

        /**
         * 默认帧率
         */
        private int default_fps;

        /**
         * 时间阈值
         */
        private int default_time;

        public int getDefaultFps() {
            return this.default_fps;
        }

        public int getDefaultTime() {
            return this.default_time;
        }

        public String getHighTempList() {
            return this.high_temp_list;
        }

        public int getRelatedstrategyId() {
            return this.relatedstrategyId;
        }

        public String getVideoQuality() {
            return this.video_quality;
        }

        /**
         * Selects the release branch in both queryExportRate and queryDefaultExportRate.
         */
        public boolean isReset() {
            return this.isReset;
        }
    }
}
