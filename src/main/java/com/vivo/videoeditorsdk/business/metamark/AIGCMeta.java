/*
 * Holds the seven AIGC marking values for one media file as plain strings, any of which may be
 * null, with getters and setters for each and two views of them. toMap stores every field under a
 * key spelled exactly like the field name, and toString builds a one-line readable dump.
 */
package com.vivo.videoeditorsdk.business.metamark;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.HashMap;

public class AIGCMeta {
    // AIGC生成内容标识
    private String Label;
    //AIGC生成服务提供方代码
    private String ContentProducer;
    //AIGC生成内容的ID
    private String ProduceID;
    //AIGC生成服务提供方的隐式标识
    private String ReservedCode1;
    //内容传播服务提供方代码
    private String ContentPropagator;
    //内容传播ID
    private String PropagateID;
    //内容传播服务提供方的隐式标识
    private String ReservedCode2;

    public String getLabel() {
        return Label;
    }

    public String getContentProducer() {
        return ContentProducer;
    }

    public String getProduceID() {
        return ProduceID;
    }

    public String getReservedCode1() {
        return ReservedCode1;
    }

    public String getContentPropagator() {
        return ContentPropagator;
    }

    public String getPropagateID() {
        return PropagateID;
    }

    public String getReservedCode2() {
        return ReservedCode2;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public void setContentProducer(String contentProducer) {
        ContentProducer = contentProducer;
    }

    public void setProduceID(String produceID) {
        ProduceID = produceID;
    }

    public void setReservedCode1(String reservedCode1) {
        ReservedCode1 = reservedCode1;
    }

    public void setContentPropagator(String contentPropagator) {
        ContentPropagator = contentPropagator;
    }

    public void setPropagateID(String propagateID) {
        PropagateID = propagateID;
    }

    public void setReservedCode2(String reservedCode2) {
        ReservedCode2 = reservedCode2;
    }

    /**
     * Builds a new map on each call, and all seven keys are always present. A field that was never
     * set is stored with a null value, which HashMap allows, so callers must test the values
     * rather than the keys.
     */
    public HashMap<String, String> toMap() {
        HashMap<String,String> map = new HashMap<>();
        map.put("Label", Label);
        map.put("ContentProducer", ContentProducer);
        map.put("ProduceID", ProduceID);
        map.put("ReservedCode1", ReservedCode1);
        map.put("ContentPropagator", ContentPropagator);
        map.put("PropagateID", PropagateID);
        map.put("ReservedCode2", ReservedCode2);
        return map;
    }

    @Override
    public String toString() {
        // Appends the first six fields in declaration order, each wrapped in single quotes. It
        // then passes the builder, the last field and the closing text to
        // StringUtils2.appendToString to finish the string.
        return StringUtils2.appendToString(new StringBuilder("AIGCMeta{").append("Label='").append(Label).append('\'').append(", ContentProducer='").append(ContentProducer).append('\'').append(", ProduceID='").append(ProduceID).append('\'').append(", ReservedCode1='").append(ReservedCode1).append('\'').append(", ContentPropagator='").append(ContentPropagator).append('\'').append(", PropagateID='").append(PropagateID).append('\'').append(", ReservedCode2='"), ReservedCode2, "'}");
    }
}
