/*
 * Holds, as a lazily set singleton, the map from upgrade level to BaseUpgrade class.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import java.util.HashMap;

/**
 * 保存各升级级别对应升级实现类的工厂
 */
public final class UpgradeFactory {
	public static volatile UpgradeFactory instance;
	public final HashMap classMap;

	public UpgradeFactory(HashMap classMap) {
		this.classMap = classMap;
	}
}
