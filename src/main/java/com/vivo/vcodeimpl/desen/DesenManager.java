/*
 * Masks sensitive parameter values of a SingleEvent using per-event rules from the module config.
 * The rules are a JSON object whose keys name an entity type and whose values name a masking
 * method. EntityFactory turns each pair into a DesenEntity, and the entities are sorted by
 * descending priority. Each entity then adds marks to one shared DesenText, where the first mark
 * to claim a range keeps it, and render() builds the masked string.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.desen.entity.DesenEntity;
import com.vivo.vcodeimpl.logcat.AppLogger;

import annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 脱敏管理类（单例模式）
 */
@Keep
public class DesenManager {

    /**
     * Shared log tag; DesenText and EntityFactory also log under this tag.
     */
    public static final String TAG = RuleUtil.genTag("DesenManager");

    /**
     * 获取实例
     */
    public static DesenManager getInstance() {
        // Delegates to the holder class, whose instance the JVM creates when InstanceHolder is
        // first initialized, so no locking is needed here.
        return InstanceHolder.getInstance();
    }

    /**
     * 根据配置，解析脱敏规则实体类列表
     */
    private List<DesenEntity> parseEntitiesByConfig(String config) {
        LogUtil.d(TAG, "parseEntitiesByConfig");
        // Null or empty rules give null, which the list overload treats as no entities, so the
        // text comes back as is.
        if (TextUtils.isEmpty(config)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(config);
            List<DesenEntity> entities = new ArrayList<>();
            // Key order does not matter, because the list is sorted by priority below; keys the
            // factory does not know give null and are skipped.
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    // The value is the method name; an empty method still yields an entity with
                    // the factory's fallback strategy.
                    String method = object.optString(key);
                    DesenEntity entity = EntityFactory.getInstance().createEntity(key, method);
                    if (entity != null) {
                        entities.add(entity);
                    }
                }
            }

            // 按优先级降序排序
            Collections.sort(entities, new Comparator<DesenEntity>() {
                @Override
                public int compare(DesenEntity o1, DesenEntity o2) {
                    // Higher priority sorts first, e.g. idCard (2000) runs before creditCard
                    // (500), so an 18-character ID number is marked before the 16-digit card
                    // pattern can claim part of it. Null entries sort last.
                    if (o1 != null && o2 != null) {
                        if (o1.getPriority() > o2.getPriority()) {
                            // 序号高的排在前面
                            return -1;
                        } else {
                            return 1;
                        }
                    } else if (o1 == null) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            return entities;
        } catch (Exception e) {
            // Any parse error is logged and yields null, so a malformed rule string leaves every
            // value unmasked.
            LogUtil.e(TAG, "parseEntitiesByConfig error", e);
            return null;
        }
    }

    /**
     * 对字段进行脱敏
     */
    public void deSensitization(SingleEvent event) {
        // Works on a copy of the params and hands the copy to the event only at the end; a null
        // params map leaves the event untouched.
        Map<String, String> params = event.getParams();
        if (params != null) {
            ModuleConfig.EventConfig eventConfig =
                    ModuleConfigManager.getInstance().getEventConfig(event.getModuleId(), event.getEventId());

            // A missing event config or empty rules leave the event unchanged.
            if (eventConfig == null || TextUtils.isEmpty(eventConfig.getDesenRules())) {
                // 没有脱敏规则配置，直接返回
                return;
            }

            LogUtil.d(TAG, "do desen");
            // put() below only replaces values of keys that already exist, which is not a
            // structural change, so it may run while keySet is being iterated.
            Map<String, String> newParams = new HashMap<>(params);
            Set<String> keys = newParams.keySet();
            for (String key : keys) {
                // Only keys with the _s_ prefix are masked; other params are copied through
                // unchanged, and empty values are skipped.
                if (key != null && key.startsWith("_s_")) {

                    String value = newParams.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        AppLogger.log(TAG, key + " , before desen = " + value);
                        // The rule string is parsed again for every prefixed key.
                        value = getInstance().deSensitization(value, eventConfig.getDesenRules());
                        AppLogger.log(TAG, key + " , after desen = " + value);
                        newParams.put(key, value);
                    }
                }
            }
            event.setParams(newParams);
        }
    }

    /**
     * 默认的私有构造函数
     */
    private DesenManager() {
    }

    /**
     * 根据脱敏配置规则，对text进行脱敏
     */
    private String deSensitization(String text, String rules) {
        LogUtil.d(TAG, "deSensitization");
        // Times the parse plus the masking of one value and logs the cost.
        long start = System.currentTimeMillis();
        String result = deSensitization(text, parseEntitiesByConfig(rules));
        LogUtil.i(TAG, "desen cost time = " + (System.currentTimeMillis() - start) + " ms");
        return result;
    }

    /**
     * 对文本进行脱敏
     */
    private String deSensitization(String text, List<DesenEntity> entities) {
        // Null or empty text, or a null or empty entity list, returns the input unchanged.
        if (TextUtils.isEmpty(text) || entities == null || entities.size() == 0) {
            return text;
        }
        try {
            // Whitespace-only text makes the DesenText constructor throw; the catch below then
            // returns the original text, as it does for any failure inside an entity.
            DesenText desenText = new DesenText(text);
            // Order matters: each entity searches only the segments not yet covered by marks from
            // entities earlier in the sorted list.
            for (DesenEntity entity : entities) {
                entity.apply(desenText);
            }
            return desenText.render();
        } catch (Exception e) {
            LogUtil.e(TAG, "desen error", e);
            return text;
        }
    }

    /**
     * 利用静态内部类，实现单例模式
     */
    public static class InstanceHolder {
        /**
         * Built once, when InstanceHolder is initialized on first access.
         */
        private static final DesenManager INSTANCE = new DesenManager();

        public static DesenManager getInstance() {
            return INSTANCE;
        }
    }

}
