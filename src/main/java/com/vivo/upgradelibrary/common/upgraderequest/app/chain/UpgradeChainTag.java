/*
 * Empty marker interface declaring no members.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

public interface UpgradeChainTag {
}
