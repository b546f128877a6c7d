package app.noise;

/**
 * 代表场景的状态
 */
public interface SceneStateListener {
    /**
     * 场景状态改变
     *
     * @param sceneName 该场景
     * @param state     场景状态，选中or非选中
     * @param notify    通知标识
     */
    void onSceneStateChanged(Integer sceneName, boolean state, int notify);

    /**
     * 场景选择切换
     * @param sceneName 该场景
     */
    void onSceneSelected(Integer sceneName);
}
