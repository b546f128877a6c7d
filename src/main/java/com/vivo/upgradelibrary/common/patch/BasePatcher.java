package com.vivo.upgradelibrary.common.patch;

/**
 * Base of the patch engines that PatchManager registers by version.
 */
public abstract class BasePatcher implements Patcher {
}
