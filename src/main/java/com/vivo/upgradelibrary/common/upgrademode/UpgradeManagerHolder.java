/*
 * Holds the single eagerly created NoUiUpgradeManager instance.
 */
package com.vivo.upgradelibrary.common.upgrademode;

/**
 * 通过静态成员持有 NoUiUpgradeManager 单例
 */
public abstract class UpgradeManagerHolder {

	public static final NoUiUpgradeManager instance = new NoUiUpgradeManager();
}
