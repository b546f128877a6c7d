package config.subscribe;

/**
 * <p>
 * 描述： 检查当前配置内容是否为空 <br>
 *
 */
public interface EmptyCheck {


    /**
     * 返回true表示当前配置内容不存在或为空
     * 返回false表示当前配置存在
     * @return 配置内容不存在或为空时返回true, 反之，返回false
     */
    boolean checkIsEmpty();

}
