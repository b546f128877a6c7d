package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.bean.Identifier;

/**
 * Identifier used when the host app gives none: no device id is known.
 */
public class DefaultIdentifier extends Identifier {
}
