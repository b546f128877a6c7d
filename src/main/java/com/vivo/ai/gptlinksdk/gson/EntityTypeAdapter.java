/*
 * Converts Entity values to and from JSON for Gson by handing each concrete subtype to its own
 * delegate adapter, found in one of two maps, while the type label comes from the factory's
 * typeToLabel map. Writing looks up the value's runtime class, serializes it with that delegate,
 * then emits a fresh object with the label in front. Reading parses the whole element, strips the
 * label field, and uses the label to pick the delegate that builds the object. The factory also
 * supplies typeField and baseType, which appear in every error message.
 */
package com.vivo.ai.gptlinksdk.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vivo.ai.gptlinksdk.atom.base.Entity;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes an Entity as its subtype's JSON plus the type label under the factory's typeField, and
 * reads it back by that label.
 */
public final class EntityTypeAdapter extends TypeAdapter<Entity> {
    public final PolymorphicEntityAdapterFactory factory;
    public final LinkedHashMap<String, TypeAdapter<?>> labelToDelegate;
    public final LinkedHashMap<Class<?>, TypeAdapter<?>> subtypeToDelegate;

    public EntityTypeAdapter(PolymorphicEntityAdapterFactory factory, LinkedHashMap<String, TypeAdapter<?>> labelToDelegate,
            LinkedHashMap<Class<?>, TypeAdapter<?>> subtypeToDelegate) {
        this.factory = factory;
        this.labelToDelegate = labelToDelegate;
        this.subtypeToDelegate = subtypeToDelegate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter out, Entity value) throws IOException {
        // The lookup uses the exact runtime class, so a subclass of a registered subtype is not
        // found and is rejected unless it is registered itself.
        Class<?> srcType = value.getClass();
        String label = factory.typeToLabel.get(srcType);
        TypeAdapter<Entity> delegate = (TypeAdapter<Entity>) subtypeToDelegate.get(srcType);
        // Only registered subtypes can be written, since reading needs their label.
        if (delegate == null) {
            throw new JsonParseException("cannot serialize " + srcType.getName() + "; did you forget to register a subtype?");
        }
        // getAsJsonObject throws if the delegate produces anything other than a JSON object, such
        // as a primitive or null.
        JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
        if (jsonObject.has(factory.typeField)) {
            throw new JsonParseException("cannot serialize " + srcType.getName()
                    + " because it already defines a field named " + factory.typeField);
        }
        // Copying into a new object puts the label first. For example, with typeField "type" and
        // label "Song", {"name":"x"} is written as {"type":"Song","name":"x"}.
        JsonObject clone = new JsonObject();
        clone.add(factory.typeField, new JsonPrimitive(label));
        for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
            clone.add(e.getKey(), e.getValue());
        }
        Streams.write(clone, out);
    }

    @Override
    public Entity read(JsonReader in) throws IOException {
        JsonElement jsonElement = JsonParser.parseReader(in);
        // Removing the label means the delegate never sees the type field. A non-object input
        // throws here before any label check.
        JsonElement labelJsonElement = jsonElement.getAsJsonObject().remove(factory.typeField);
        if (labelJsonElement == null) {
            throw new JsonParseException("cannot deserialize " + factory.baseType
                    + " because it does not define a field named " + factory.typeField);
        }
        // A label that is not a primitive, such as an object or array, throws from getAsString.
        String label = labelJsonElement.getAsString();
        TypeAdapter<?> delegate = labelToDelegate.get(label);
        if (delegate == null) {
            throw new JsonParseException("cannot deserialize " + factory.baseType + " subtype named " + label
                    + "; did you forget to register a subtype?");
        }
        return (Entity) delegate.fromJsonTree(jsonElement);
    }
}
