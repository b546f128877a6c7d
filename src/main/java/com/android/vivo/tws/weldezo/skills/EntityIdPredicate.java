/*
 * Stream filter that checks whether a NormalEntity's id equals a fixed entityId. Kind 0 sends the
 * test to TWSEarphoneFuncValueEntityQuery.matchesEntityId and any other kind to
 * TWSEarphonesEntityQuery's. Each tested object is cast to NormalEntity.
 */
package com.android.vivo.tws.weldezo.skills;

import com.vivo.ai.gptlinksdk.atom.entity.shortcut.NormalEntity;

import java.util.function.Predicate;

public final class EntityIdPredicate
implements Predicate {
    public final int kind;
    public final String entityId;

    public EntityIdPredicate(String entityId, int kind) {
        this.kind = kind;
        this.entityId = entityId;
    }

    @Override
    public final boolean test(Object object) {
        String string = this.entityId;
        switch (this.kind) {
            case 0: {
                return TWSEarphoneFuncValueEntityQuery.matchesEntityId(string, (NormalEntity)object);
            }
            default: {
                return TWSEarphonesEntityQuery.matchesEntityId(string, (NormalEntity)object);
            }
        }
    }
}
