/*
 * Builds Gson instances that can read and write Entity subclasses by a short type label. The
 * static block fills entityClassNames from EntityRegistry once, when the class is first
 * initialised. Each createGson call then resolves those names, fills fresh label maps on a new
 * PolymorphicEntityAdapterFactory and registers that factory with the builder.
 */
package com.vivo.ai.gptlinksdk.gson;

import app.skill.CyroTiaProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.ai.gptlinksdk.atom.base.Entity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import vivo.util.VLog;

public abstract class GsonHelper {

    private static final String TAG = "VivoWelbeZo-GsonHelper";

    public static final HashSet<String> entityClassNames = new HashSet<>();

    static {
        // If the reflective read fails, the failure is only logged and the set stays empty, so
        // createGson still returns a Gson whose factory knows no labels.
        try {
            Field registeredListField = EntityRegistry.class.getDeclaredField("registeredList");
            registeredListField.setAccessible(true);
            List<String> registeredList = (List<String>) registeredListField.get(null);
            entityClassNames.addAll(registeredList);
        } catch (Exception e) {
            VLog.d(TAG, "get entity list failed", e);
        }
    }

    public static final CyroTiaProvider guard = new CyroTiaProvider(26);

    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        PolymorphicEntityAdapterFactory factory = new PolymorphicEntityAdapterFactory();
        Map<String, Class<? extends Entity>> labelToType = factory.labelToType;
        Map<Class<? extends Entity>, String> typeToLabel = factory.typeToLabel;

        if (entityClassNames != null) {
            for (String str : entityClassNames) {
                try {
                    Class<?> clazz = Class.forName(str);
                    // 只注册 Entity 的子类，以简单类名作为类型标签
                    if (Entity.class.isAssignableFrom(clazz)) {
                        Class<? extends Entity> entityClass = clazz.asSubclass(Entity.class);
                        // For example, in com.vivo.ai.gptlinksdk.atom.entity.specific.AlarmEntity
                        // the text after the last dot is AlarmEntity, and that becomes the label.
                        String label = str;
                        int idx = label.lastIndexOf('.');
                        if (idx >= 0) {
                            label = label.substring(idx + 1);
                        }
                        // Both directions are checked so that each label maps to exactly one class
                        // and back. A clash aborts the whole build with an exception, not just
                        // this entry.
                        if (typeToLabel.containsKey(entityClass) || labelToType.containsKey(label)) {
                            throw new IllegalArgumentException("types and labels must be unique");
                        }
                        labelToType.put(label, entityClass);
                        typeToLabel.put(entityClass, label);
                    }
                } catch (ClassNotFoundException e) {
                    String msg = "class" + " " + str + " " + "not found";
                    VLog.d(TAG, msg, e);
                }
            }
        }
        builder.registerTypeAdapterFactory(factory);
        return builder.create();
    }


}
