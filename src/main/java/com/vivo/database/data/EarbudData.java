/*
 * Pairs an earphone model and resource id with light and dark sha strings. These are filled by a
 * Builder that turns its two string lists into text through toString in build.
 */
package com.vivo.database.data;

import java.util.List;

public class EarbudData {
    /**
     * 耳机model
     */
    public int modelId;

    /**
     * resId
     */
    public int resId;

    /**
     * 耳机盒主题颜色较浅的背景图 shaList
     */
    public String themeShaLight;

    /**
     * 耳机盒主题颜色较深的背景图 shaList
     */
    public String themeShaDark;

    @Override
    public String toString() {
        return "EarbudData{" +
                "modelId=" + modelId +
                ", resId=" + resId +
                ", themeShaLight='" + themeShaLight + '\'' +
                ", themeShaDark='" + themeShaDark + '\'' +
                '}';
    }

    /**
     * Setters store their arguments and return this builder for chaining; nothing is validated.
     */
    public static class Builder {

        private int modelId;

        private int resId;

        private List<String> themeShaLight;

        private List<String> themeShaDark;

        public EarbudData.Builder setModelId(int modelId) {
            this.modelId = modelId;
            return this;
        }

        public EarbudData.Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public EarbudData.Builder setThemeShaLight(List<String> themeShaLight) {
            this.themeShaLight = themeShaLight;
            return this;
        }

        public EarbudData.Builder setThemeShaDark(List<String> themeShaDark) {
            this.themeShaDark = themeShaDark;
            return this;
        }

        /**
         * Both sha lists must be set first, because build calls toString on each. An ArrayList of
         * x and y becomes [x, y], and a null list throws NullPointerException.
         */
        public EarbudData build() {
            EarbudData theme = new EarbudData();
            theme.modelId = this.modelId;
            theme.resId = this.resId;
            theme.themeShaLight = this.themeShaLight.toString();
            theme.themeShaDark = this.themeShaDark.toString();
            return theme;
        }
    }
}
