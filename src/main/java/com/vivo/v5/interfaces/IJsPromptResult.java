/*
 * Answer to a JavaScript prompt: confirm with a string and read the result back.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface IJsPromptResult {

    @RandomConfig(value = 0)
    void confirm(String result);

    @RandomConfig(value = 0)
    String getStringResult();
}
