package com.torviria.widget.privacycompliance.strategy;

import app.color.dynamic.BaseFrameLayout;

import app.grid.ResponsiveState;

import android.content.Context;

/**
 * 隐私合规弹窗操作接口，定义国内/海外版本差异化的操作契约。
 */
public interface IPrivacyComplianceStrategy {

    /** 获取当前版本对应的布局资源 ID */
    int getLayoutResId();

    /** 根据版本获取 ContextThemeWrapper */
    Context getContextThemeWrapper(Context context);

    /** 版本差异化属性解析 */
    void parseVersionAttr(BaseFrameLayout baseFrameLayout);

    /** 开始动画 */
    void startAnimation(BaseFrameLayout baseFrameLayout);

    /** 判断当前版本是否需要播放动画 */
    boolean shouldStartAnimation(Context context);

    /** 应用系统色彩管理 */
    void applySystemColor(BaseFrameLayout baseFrameLayout);

    /** 配置变更时更新系统色彩 */
    void onConfigurationChangedUpdateColor(BaseFrameLayout baseFrameLayout);

    /** 初始化按钮样式 */
    void initButtonStyle(BaseFrameLayout baseFrameLayout);

    /** 构建 checkbox 列表 */
    void buildCheckboxList(BaseFrameLayout baseFrameLayout, int type, String... privacyContentDesc);

    /** 初始化视图布局参数 */
    void initViewParams(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState);

    /** 初始化布局参数 */
    void initParams(BaseFrameLayout baseFrameLayout, ResponsiveState responsiveState, float screenWidth);
}
