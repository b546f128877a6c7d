/*
 * Maps int keys to arbitrary values, with chainable setters, copy and move helpers between sets,
 * and a JSON-like dump. The backing HashMap is created on the first write, so reads on an empty
 * set must handle a null map. An optional KVSetFilter sits in front of set, extend and assign: it
 * can refuse to store a pair, and get falls back to it when the map has no value. update writes
 * straight to the map, bypassing the filter. Only the sync* methods lock, and they lock on the set
 * itself.
 */
package com.vivo.videoeditorsdk.base;

import java.util.HashMap;
import java.util.Map;

public final class KVSet {

    // Keys of the camera session parameters; each key is the number in its name.
    public static final int Tag101SessionType = 101;
    public static final int Tag112IsDownscaleVideo = 112;

    /**
     * KVSet的自定义Filter函数，用于实现自定义读取，设置Key-Value时的自定义功能<br>
     */
    public interface KVSetFilter {
        /**
         * 设置KV对时的可选自定义接口。<br>
         *
         * @return 返回0时KVSet继续把该key-value存入容器，返回非0则不再存入。
         */
        int changeKVSetContent(KVSet kvSet, int key, Object value);

        /**
         * 读取KV对时的可选自定义接口，仅在容器中取不到值时调用。<br>
         *
         * @return null为读取失败
         */
        <T> T getKVSetContent(KVSet kvSet, int key);
    }

    KVSetFilter mFilter = null;

    private Map<Integer, Object> mIItems = null;

    private Map<Integer, Object> container() {
        return mIItems;
    }

    public void clear() {
        if (mIItems != null) {
            mIItems.clear();
        }
    }

    public void clear(int key) {
        if (mIItems != null) {
            mIItems.remove(key);
        }
    }

    /**
     * A key stored with a null value counts as present. Values the filter could supply are not
     * considered.
     */
    public boolean contain(int key) {
        return ((mIItems != null) && (mIItems.size() > 0) && mIItems.containsKey(key));
    }

    /**
     * Entries are written as "name":"value" pairs joined by commas, in HashMap iteration order.
     * Nested KVSets are dumped recursively and not quoted. Integer values under key 22 are printed
     * as a format name.
     */
    public String dump() {
        StringBuilder paramsJson = new StringBuilder("{");

        for (Map.Entry<Integer, Object> obj : mIItems.entrySet()) {
            int key = obj.getKey();
            Object value = obj.getValue();
            String keyStr = VEUtils.getParamName(key);
            if (obj.getValue() instanceof KVSet) {
                KVSet set = (KVSet) value;
                paramsJson.append("\"").append(keyStr).append("\":")
                    .append(set.dump()).append(",");
            } else if ((key & 0x0000ffff) == 55 && value instanceof Integer) {
                if ((int)value > 0xffff) {
                    paramsJson.append("\"").append(keyStr).append("\":\"").append(VEUtils.getParamName((int)value)).append("\",");
                } else {
                    paramsJson.append("\"").append(keyStr).append("\":\"").append(value).append("\",");
                }
            } else if (JavaUtils.isPrimitiveArray(value)) {
                paramsJson.append("\"").append(keyStr).append("\":\"").append(JavaUtils.primitiveArrayToString(value)).append("\",");
            } else if (key == 22 && value instanceof Integer) {
                paramsJson.append("\"").append(keyStr).append("\":\"").append(VEUtils.getFormatName((int) value)).append("\",");
            } else {
                paramsJson.append("\"").append(keyStr).append("\":\"").append(obj.getValue()).append("\",");
            }
        }
        if (paramsJson.length() > 1) {
            // The comma after the last pair is overwritten with the closing brace. With no entries
            // the builder holds only "{", which becomes "{}".
            paramsJson.setCharAt(paramsJson.length() - 1, '}');
        } else {
            paramsJson.append("}");
        }
        return paramsJson.toString();
    }

    /**
     * 容器中没有值时，若设置了Filter则由Filter提供
     */
    @SuppressWarnings("unchecked")
    public <T> T get(int key) {
        // A stored null is treated like a missing key, so the filter is asked in that case too.
        // Because the cast is unchecked, a wrong T fails only where the caller uses the result.
        Object obj = (mIItems != null) ? mIItems.get(key) : null;
        if ((obj == null) && (mFilter != null))
            obj = mFilter.getKVSetContent(this, key);
        return (T) obj;
    }

    public <T> T get(int key, T defaltValue) {
        // While the map is still null the lookup is skipped entirely, so the default is returned
        // without asking the filter.
        if (mIItems != null) {
            T obj = this.get(key);
            if (obj != null)
                return obj;
        }
        return defaltValue;
    }

    // 遍历所有键值对，回调返回false时停止
    public void foreach(VE.ForeachHandle callback) {
        if (mIItems != null) {
            for (Map.Entry<Integer, Object> entry : mIItems.entrySet())
                if (!callback.foreach(entry))
                    break;
        }
    }

    /**
     * Passes when every entry of src is found here holding the very same object, because values
     * are compared with ==, not equals. Extra keys in this set are not checked.
     */
    public boolean equal(final KVSet src) {
        // The one-element array lets the anonymous callback write the result back, since captured
        // locals must be effectively final.
        final boolean[] equal = {true};
        src.foreach(new VE.ForeachHandle() {
            @Override
            public boolean foreach(Object o) {
                Map.Entry entry = (Map.Entry) o;
                if (get((Integer) entry.getKey()) == entry.getValue())
                    return true;
                equal[0] = false;
                return false;
            }
        });
        return equal[0];
    }

    public KVSet set(int key, Object var) {
        // The map is created even when the filter then declines the pair.
        if (mIItems == null) {
            mIItems = new HashMap<>();
        }
        if (mFilter != null) {
            if (mFilter.changeKVSetContent(this, key, var) == 0)
                mIItems.put(key, var);
        } else {
            mIItems.put(key, var);
        }
        return this;
    }

    /**
     * Stores the value unconditionally, without the filter.
     */
    public KVSet update(int key, Object var) {
        if (mIItems == null) {
            mIItems = new HashMap<>();
        }
        mIItems.put(key, var);
        return this;
    }

    // 仅在key没有值的时候才赋值
    public KVSet setIfNull(int key, Object var) {
        return contain(key)
                ? this
                : set(key, var);
    }

    public KVSet setFrom(int key, KVSet kvSet) {
        Object var = kvSet.get(key);
        if (var != null) {
            return set(key, var);
        }
        return this;
    }

    /**
     * Unlike the two-argument form, this always writes: the source value if it is non-null,
     * otherwise defaultVar, which may itself be null.
     */
    public KVSet setFrom(int key, KVSet kvSet, Object defaultVar) {
        Object var = kvSet.get(key);
        if (var != null) {
            return set(key, var);
        }
        return set(key, defaultVar);
    }

    public KVSet setFromIfNull(int key, KVSet kvSet, Object defaultVar) {
        if (contain(key)) {
            return this;
        }
        Object var = kvSet.get(key);
        if (var != null) {
            return set(key, var);
        }
        // Nothing is written when both the source value and defaultVar are null.
        if (defaultVar != null)
            return set(key, defaultVar);
        return this;
    }

    public KVSet moveFrom(int key, KVSet kvSet) {
        // The key is removed from the source only when a value was found. If that value came from
        // the source's filter, there is nothing stored there to remove.
        Object obj = kvSet.get(key);
        if (obj != null) {
            set(key, obj);
            kvSet.clear(key);
        }
        return this;
    }

    public KVSet moveFromIfNull(int key, KVSet kvSet) {
        return moveFromIfNull(key, kvSet, null);
    }

    public KVSet moveFromIfNull(int key, KVSet kvSet, Object defaultVar) {
        if (contain(key)) {
            return this;
        }
        Object obj = kvSet.get(key);
        if (obj != null) {
            set(key, obj);
            kvSet.clear(key);
        } else if (defaultVar != null) {
            set(key, defaultVar);
        }
        return this;
    }

    public void extend(KVSet kvSet) {
        if (kvSet.container() == null)
            return;
        if (mIItems == null) {
            mIItems = new HashMap<>();
        }
        // With a filter, each source entry goes through set and may be refused. Without one,
        // putAll copies everything and overwrites keys already present.
        if (mFilter != null) {
            for (Map.Entry<Integer, Object> entry : kvSet.container().entrySet()) {
                set(entry.getKey(), entry.getValue());
            }
        } else {
            mIItems.putAll(kvSet.container());
        }
    }

    public int size() {
        if (mIItems != null)
            return mIItems.size();
        else return 0;
    }

    // return a keyset
    // WARNNING: when nothing matches, return null
    public KVSet find(int keyValue, int keyMask) {
        // Keeps the entries whose key, masked with keyMask, equals keyValue. For example, keyValue
        // 0x10000 with mask 0xffff0000 selects 0x10001 and 0x1ffff but not 0x20001.
        KVSet kvSet = null;
        for (Map.Entry<Integer, Object> entry : mIItems.entrySet()) {
            if ((entry.getKey() & keyMask) == keyValue) {
                if (kvSet == null)
                    kvSet = new KVSet();
                kvSet.set(entry.getKey(), entry.getValue());
            }
        }
        return kvSet;
    }

    // the synchronized method
    public synchronized <T> T syncGet(int key) {
        // These lock on this KVSet, but plain get and set do not, so mixing the two kinds of call
        // gives no mutual exclusion.
        return get(key);
    }

    public synchronized <T> T syncGet(int key, T defaultV) {
        return get(key, defaultV);
    }

    public synchronized KVSet syncSet(int key, Object var) {
        return set(key, var);
    }

    public synchronized KVSet syncSet(int key, KVSet kvSet, Object defaultV) {
        return setFrom(key, kvSet, defaultV);
    }

    public void assign(KVSet kvSet) {
        if (kvSet != null) {
            // The other set's map is shared, not copied, so later writes through either set show
            // in both. A null source map leaves this set with no map.
            mIItems = kvSet.container();
            if ((mIItems != null) && (mFilter != null)) {
                for (Map.Entry<Integer, Object> entry : mIItems.entrySet()) {
                    // The filter is only notified of each entry. Its return value is ignored and
                    // nothing is removed.
                    mFilter.changeKVSetContent(this, entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void setFilter(KVSetFilter filter) {
        mFilter = filter;
    }
}
