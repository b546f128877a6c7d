package com.vivo.intentionkit.shortcut;

import app.biz.result.ApiResult;

public abstract class EntityProvider {
    /**
     * Both defaults return null, so callers must handle null when a subclass does not override.
     */
    public ApiResult entities(String json) {
        return null;

    }

    public ApiResult getEntitiesForIdentifiers1(String[] json) {
        return null;

    }
}
