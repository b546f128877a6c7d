/*
 * Abstract source of entities. Subclasses must implement five queries, while entities and
 * getEntitiesForIdentifiers1 return null unless they are overridden.
 */
package com.vivo.intentionkit.shortcut;

import app.biz.result.ApiResult;

public abstract class EntityProvider {
    public ApiResult entities(String json) {
        return null;

    }

    public ApiResult getEntitiesForIdentifiers1(String[] json) {
        return null;

    }

    // The entity queries a provider answers for a shortcut's slot.
    public abstract ApiResult getAllEntities();

    public abstract ApiResult getEntityDetail(String id);

    public abstract ApiResult getEntitiesForIdentifiers(String id);

    public abstract ApiResult getSuggestedEntities();

    public abstract ApiResult getInputConfig(String id);
}
