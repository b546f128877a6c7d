package com.vivo.upgradelibrary.common.bean;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;

/**
 * Base for the host app's device identifiers. Every id is unknown (null, or false for the
 * limited flag) until a subclass supplies it.
 */
public abstract class Identifier implements IIdentifierInter {
    @Override
    public String getGuid() {
        return null;
    }

    @Override
    public String getGaid() {
        return null;
    }

    @Override
    public boolean getGaidLimited() {
        return false;
    }

    @Override
    public String getVaid() {
        return null;
    }

    @Override
    public String getImei() {
        return null;
    }

    @Override
    public String getSn() {
        return null;
    }
}
