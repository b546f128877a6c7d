/*
 * Holds a JSON payload made of two arrays: "updateCommonValues", which sets a value of a given
 * kind such as text or image on a view id, and "functions", which names a method to call on a view
 * id with typed arguments. An instance is filled in one of two ways: parsing a JSONObject through
 * staticFrom and fromJsonObj, or chaining Builder calls and then calling build(). toJsonObj writes
 * the instance back under the same two keys. Each element is parsed and written by its own bean
 * class, so this class only handles the arrays.
 */
package com.vivo.vipc.producer.api;

import com.vivo.vipc.internal.producer.nuwa.ArgsBean;
import com.vivo.vipc.internal.producer.nuwa.FunctionsBean;
import com.vivo.vipc.internal.producer.nuwa.JsonFormat;
import com.vivo.vipc.internal.producer.nuwa.UpdateCommonValuesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NuwaJsonContent implements JsonFormat {
    /**
     * Serialized under "updateCommonValues"; each entry pairs a view id with a value kind, a value
     * and an optional tag. Public and mutable, so callers may also add entries directly.
     */
    public List<UpdateCommonValuesBean> updateCommonValues;
    /**
     * Serialized under "functions"; each entry names a method to call on a view id together with
     * its typed arguments.
     */
    public List<FunctionsBean> functions;

    /**
     * Starts with empty lists so fromJsonObj can append and toJsonObj can iterate without null
     * checks.
     */
    public NuwaJsonContent() {
        updateCommonValues = new ArrayList<>();
        functions = new ArrayList<>();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Parses into a fresh instance, so fromJsonObj's appending never mixes in earlier entries.
     */
    public static NuwaJsonContent staticFrom(JSONObject jsonObj) {
        NuwaJsonContent nuwaJsonContent = new NuwaJsonContent();
        nuwaJsonContent.fromJsonObj(jsonObj);
        return nuwaJsonContent;
    }

    /**
     * Appends parsed entries to the current lists instead of replacing them, so calling it twice
     * on one object with the same input doubles every entry. A null object, or a key that is
     * missing or not an array, leaves the matching list unchanged. Each slot is read with
     * optJSONObject, which gives null for a slot that is not an object, and that result is passed
     * to the bean's staticFrom as it is.
     */
    @Override
    public void fromJsonObj(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        JSONArray jsonArray = jsonObj.optJSONArray("updateCommonValues");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                updateCommonValues.add(UpdateCommonValuesBean.staticFrom(jsonArray.optJSONObject(i)));
            }
        }

        JSONArray jsonArray2 = jsonObj.optJSONArray("functions");
        if (jsonArray2 != null && jsonArray2.length() > 0) {
            for(int i = 0; i < jsonArray2.length(); i++) {
                functions.add(FunctionsBean.staticFrom(jsonArray2.optJSONObject(i)));
            }
        }
    }

    /**
     * Always writes both keys as arrays, even when a list is empty, so a fresh instance produces
     * {"updateCommonValues":[],"functions":[]}. A JSONException thrown by any bean's toJsonObj
     * reaches the caller.
     */
    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject retObj = new JSONObject();
        JSONArray arrUpdateCommonValues = new JSONArray();
        for (UpdateCommonValuesBean updateCommonValueBean : updateCommonValues) {
            arrUpdateCommonValues.put(updateCommonValueBean.toJsonObj());
        }
        retObj.putOpt("updateCommonValues", arrUpdateCommonValues);

        JSONArray arrFunctions = new JSONArray();
        for (FunctionsBean functionsBean : functions) {
            arrFunctions.put(functionsBean.toJsonObj());
        }
        retObj.putOpt("functions", arrFunctions);
        return retObj;
    }

    @Override
    public String toString() {
        return "NuwaJsonContent{"
                + "updateCommonValues=" + updateCommonValues
                + ", functions=" + functions
                + '}';
    }

    /**
     * Stores the builder's own list objects, not copies. Calling build() twice therefore gives two
     * instances that share the same lists, and later builder calls also change instances that were
     * already built.
     */
    private NuwaJsonContent(Builder builder) {
        updateCommonValues = builder.updateCommonValues;
        functions = builder.functions;
    }

    /**
     * Collects entries in call order. Each call appends one entry and returns this for chaining,
     * and repeated view ids are kept as separate entries.
     */
    public static final class Builder {
        private List<UpdateCommonValuesBean> updateCommonValues = new ArrayList<>();
        private List<FunctionsBean> functions = new ArrayList<>();

        private Builder() {
        }

        public NuwaJsonContent build() {
            return new NuwaJsonContent(this);
        }

        /**
         * Adds a setVisibility call with Integer argument 0, which matches View.VISIBLE.
         * setInvisible and setGone use 4 and 8, which match View.INVISIBLE and View.GONE.
         */
        public Builder setVisible(String id) {
            FunctionsBean visibleFuncs = FunctionsBean.staticFrom(id,
                    "setVisibility",
                    ArgsBean.staticFrom("Integer", "0"));
            functions.add(visibleFuncs);
            return this;
        }

        public Builder setInvisible(String id) {
            FunctionsBean invisibleFuncs = FunctionsBean.staticFrom(id,
                    "setVisibility",
                    ArgsBean.staticFrom("Integer", "4"));
            functions.add(invisibleFuncs);
            return this;
        }

        public Builder setGone(String id) {
            FunctionsBean goneFuncs = FunctionsBean.staticFrom(id,
                    "setVisibility",
                    ArgsBean.staticFrom("Integer", "8"));
            functions.add(goneFuncs);
            return this;
        }

        public Builder setArgs(String id, List<ArgsBean> args) {
            FunctionsBean funcs = FunctionsBean.staticFrom(id, "setVisibility", args);
            functions.add(funcs);
            return this;
        }

        /**
         * The two-argument form passes a null tag; the three-argument form passes the caller's tag
         * through.
         */
        public Builder setText(String id, String text) {
            UpdateCommonValuesBean updateCommonValuesBean = UpdateCommonValuesBean.staticFrom(id,
                    "text", text, null);
            updateCommonValues.add(updateCommonValuesBean);
            return this;
        }

        public Builder setText(String id, String text, String tag) {
            UpdateCommonValuesBean updateCommonValuesBean = UpdateCommonValuesBean.staticFrom(id,
                    "text", text, tag);
            updateCommonValues.add(updateCommonValuesBean);
            return this;
        }

        /**
         * Same pattern as setText, but with the "image" kind and the url as the value.
         */
        public Builder setImg(String id, String url) {
            UpdateCommonValuesBean updateCommonValuesBean = UpdateCommonValuesBean.staticFrom(id,
                    "image", url, null);
            updateCommonValues.add(updateCommonValuesBean);
            return this;
        }

        public Builder setImg(String id, String url, String tag) {
            UpdateCommonValuesBean updateCommonValuesBean = UpdateCommonValuesBean.staticFrom(id,
                    "image", url, tag);
            updateCommonValues.add(updateCommonValuesBean);
            return this;
        }
    }
}
