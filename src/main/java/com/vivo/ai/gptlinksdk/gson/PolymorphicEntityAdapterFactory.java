/*
 * Gson factory that handles Entity and its subtypes. GsonHelper fills its two public maps, which
 * pair each short label with its class. Each create call turns those maps into per-label and
 * per-class delegate adapters and hands them to EntityTypeAdapter along with this factory.
 */
package com.vivo.ai.gptlinksdk.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.vivo.ai.gptlinksdk.atom.base.Entity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PolymorphicEntityAdapterFactory implements TypeAdapterFactory {
    public final LinkedHashMap<String, Class<? extends Entity>> labelToType = new LinkedHashMap<>();
    public final LinkedHashMap<Class<? extends Entity>, String> typeToLabel = new LinkedHashMap<>();
    public final Class<Entity> baseType = Entity.class;
    public final String typeField;

    public PolymorphicEntityAdapterFactory() {
        typeField = "_type";
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson to try other factories for any type that is not an Entity.
        if (!baseType.isAssignableFrom(type.getRawType())) {
            return null;
        }

        LinkedHashMap<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<String, TypeAdapter<?>>();
        LinkedHashMap<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<Class<?>, TypeAdapter<?>>();
        for (Map.Entry<String, Class<? extends Entity>> entry : labelToType.entrySet()) {
            // getDelegateAdapter skips this factory, so the delegate is Gson's ordinary adapter
            // for the subclass rather than this polymorphic adapter again.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        // nullSafe wraps the adapter so that a JSON null and a Java null pass through without
        // reaching EntityTypeAdapter.
        return (TypeAdapter<T>) new EntityTypeAdapter(this, labelToDelegate, subtypeToDelegate).nullSafe();
    }
}
