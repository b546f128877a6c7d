package com.vivo.videoeditorsdk.effect.audio;

/**
 * {@code AIAudioMixParams}类是AI音频混音的参数容器，支持多种音频源的独立控制。
 * 所有音频参数均通过-100~100的增益值统一控制。
 *
 * <p><b>参数说明：</b></p>
 * <ul>
 *   <li>vocal：人声类增益</li>
 *   <li>music：音乐类增益</li>
 *   <li>wind：风噪增益</li>
 *   <li>nature：自然音效增益</li>
 *   <li>noise：噪声类增益</li>
 * </ul>
 *
 * <p>每个参数都可单独禁用，禁用后对应的有效增益为0。</p>
 *
 */
public final class AIAudioMixParams implements Cloneable {
    // getXxxGain()在对应参数被禁用时返回0，getRealXxxGain()返回原始值
    private int vocalGain;       // 人声增益（-100~100）
    private int musicGain;       // 音乐增益（-100~100）
    private int windGain;        // 风噪增益（-100~100）
    private int natureGain;      // 自然音效增益（-100~100）
    private int noiseGain;       // 噪声增益（-100~100）

    private boolean disableVocal = false;   // 是否禁用人声增益
    private boolean disableMusic = false;   // 是否禁用音乐增益
    private boolean disableWind = false;    // 是否禁用风噪增益
    private boolean disableNature = false;  // 是否禁用自然音效增益
    private boolean disableNoise = false;   // 是否禁用噪声增益

    /**
     * 以下静态变量: 增益调节范围
     */
    public static final int GAIN_MAX = 100;
    public static final int GAIN_MIN = -100;

    /**
     * 以下是构造函数
     */
    public AIAudioMixParams(int vocal, int music, int wind, int nature, int noise) {
        // 边界处理确保合法范围（-100~100）
        this.vocalGain = clampGain(vocal);
        this.musicGain = clampGain(music);
        this.windGain = clampGain(wind);
        this.natureGain = clampGain(nature);
        this.noiseGain = clampGain(noise);
    }

    /**
     * 无参构造函数,初始化默认值
     */
    public AIAudioMixParams() { this(0, 0, 0, 0, 0); }

    /**
     * 增益值边界处理
     * @param gain 待处理的增益值
     * @return 处理完成的增益值
     */
    private static int clampGain(int gain) {
        return gain < GAIN_MIN ? GAIN_MIN :
                gain > GAIN_MAX ? GAIN_MAX : gain;
    }

    /**
     * 获取有效人声增益值
     * @return 实际增益值（{@code disableVocal}为{@code true}时返回0）
     */
    public int getVocalGain() {
        return disableVocal ? 0 : vocalGain;
    }

    /**
     * 获取有效音乐增益值
     * @return 实际增益值（{@code disableMusic}为{@code true}时返回0）
     */
    public int getMusicGain() {
        return disableMusic ? 0 : musicGain;
    }

    /**
     * 获取有效风噪增益值
     * @return 实际增益值（{@code disableWind}为{@code true}时返回0）
     */
    public int getWindGain() {
        return disableWind ? 0 : windGain;
    }

    /**
     * 获取有效自然音效增益值
     * @return 实际增益值（{@code disableNature}为{@code true}时返回0）
     */
    public int getNatureGain() {
        return disableNature ? 0 : natureGain;
    }

    /**
     * 获取有效噪声增益值
     * @return 实际增益值（{@code disableNoise}为{@code true}时返回0）
     */
    public int getNoiseGain() {
        return disableNoise ? 0 : noiseGain;
    }

    /**
     * 获取原始人声增益值（忽略禁用状态）
     * @return 原始配置的增益值
     */
    public int getRealVocalGain() { return vocalGain; }

    /**
     * 获取原始音乐增益值（忽略禁用状态）
     * @return 原始配置的增益值
     */
    public int getRealMusicGain() { return musicGain; }

    /**
     * 获取原始风噪增益值（忽略禁用状态）
     * @return 原始配置的增益值
     */
    public int getRealWindGain() { return windGain; }

    /**
     * 获取原始自然音效增益值（忽略禁用状态）
     * @return 原始配置的增益值
     */
    public int getRealNatureGain() { return natureGain; }

    /**
     * 获取原始噪声增益值（忽略禁用状态）
     * @return 原始配置的增益值
     */
    public int getRealNoiseGain() { return noiseGain; }

    /**
     * 获取人声禁用状态
     * @return {@code true}表示已禁用人声处理
     */
    public boolean isDisableVocal() { return disableVocal; }

    /**
     * 获取音乐禁用状态
     * @return {@code true}表示已禁用音乐处理
     */
    public boolean isDisableMusic() { return disableMusic; }

    /**
     * 获取风噪禁用状态
     * @return {@code true}表示已禁用风噪处理
     */
    public boolean isDisableWind() { return disableWind; }

    /**
     * 获取自然音效禁用状态
     * @return {@code true}表示已禁用自然音效处理
     */
    public boolean isDisableNature() { return disableNature; }

    /**
     * 获取噪声禁用状态
     * @return {@code true}表示已禁用噪声处理
     */
    public boolean isDisableNoise() { return disableNoise; }

    /**
     * 判断是否需要进行AI音频混音处理
     * <ol>
     *     <li>五个参数均被禁用时返回{@code false}</li>
     *     <li>至少存在一项参数未被禁用且增益不为0时返回{@code true}</li>
     *     <li>其余情况返回{@code false}</li>
     * </ol>
     *
     * @return {@code true}表示可启用AI音频混音处理
     */
    public boolean isSupportAIAudioMix() {
        if (disableVocal && disableMusic && disableWind && disableNature && disableNoise) {
            return false;
        }
        if (!disableVocal && vocalGain != 0) {
            return true;
        }
        if (!disableMusic && musicGain != 0) {
            return true;
        }
        if (!disableWind && windGain != 0) {
            return true;
        }
        if (!disableNature && natureGain != 0) {
            return true;
        }
        return !disableNoise && noiseGain != 0;
    }

    /**
     * 设置人声禁用状态
     * @param disableVocal 禁用标志
     */
    public void setDisableVocal(boolean disableVocal) { this.disableVocal = disableVocal; }

    /**
     * 设置音乐禁用状态
     * @param disableMusic 禁用标志
     */
    public void setDisableMusic(boolean disableMusic) { this.disableMusic = disableMusic; }

    /**
     * 设置风噪禁用状态
     * @param disableWind 禁用标志
     */
    public void setDisableWind(boolean disableWind) { this.disableWind = disableWind; }

    /**
     * 设置自然音效禁用状态
     * @param disableNature 禁用标志
     */
    public void setDisableNature(boolean disableNature) { this.disableNature = disableNature; }

    /**
     * 设置噪声禁用状态
     * @param disableNoise 禁用标志
     */
    public void setDisableNoise(boolean disableNoise) { this.disableNoise = disableNoise; }

    /**
     * 设置风噪增益值
     * @param windGain 风噪增益值（-100~100）
     */
    public void setWindGain(int windGain) { this.windGain = clampGain(windGain); }

    /**
     * 设置人声增益值
     * @param vocalGain 人声增益值（-100~100）
     */
    public void setVocalGain(int vocalGain) { this.vocalGain = clampGain(vocalGain); }

    /**
     * 设置噪声增益值
     * @param noiseGain 噪声增益值（-100~100）
     */
    public void setNoiseGain(int noiseGain) { this.noiseGain = clampGain(noiseGain); }

    /**
     * 设置自然音效增益值
     * @param natureGain 自然音效增益值（-100~100）
     */
    public void setNatureGain(int natureGain) { this.natureGain = clampGain(natureGain); }

    /**
     * 设置音乐增益值
     * @param musicGain 音乐增益值（-100~100）
     */
    public void setMusicGain(int musicGain) { this.musicGain = clampGain(musicGain); }

    @Override
    public AIAudioMixParams clone() {
        try{
            return (AIAudioMixParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e); // can't happen
        }
    }

    @Override
    public String toString() {
        return "AIAudioMixParams{" +
                "vocal=" + vocalGain +
                ", music=" + musicGain +
                ", wind=" + windGain +
                ", nature=" + natureGain +
                ", noise=" + noiseGain +
                ", disableVocal=" + disableVocal +
                ", disableMusic=" + disableMusic +
                ", disableWind=" + disableWind +
                ", disableNature=" + disableNature +
                ", disableNoise=" + disableNoise +
                '}';
    }
}
