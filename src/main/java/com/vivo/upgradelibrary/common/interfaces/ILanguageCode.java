package com.vivo.upgradelibrary.common.interfaces;

/**
 * Language code the host app supplies for the upgrade query.
 */
public interface ILanguageCode {
    String getLanguageCode();
}
