package config.subscribe;

/**
 * <p>
 * 描述： 配置准备完成后的回调 <br>
 *
 */
public interface ConfigPreparedListener {

    /**
     * 配置准备完成后，调用此方法
     * @param fileName 文件名
     */
    void onConfigPrepared(String fileName);
}
