/*
 * Holds an event kind plus one optional payload: a byte array, an int or an IvorObject. Each
 * constructor sets the kind and at most one payload, and no setters exist, so payloads not given
 * stay null or zero. Readers should choose the getter that matches the event kind.
 */
package com.vivo.service.communication.event;

import ivor.IvorObject;

import skill.SkillClient;

public class IvorEvent extends SkillClient {
    private byte[]      byteData;
    private IvorEventType type;
    private int         intData;
    private IvorObject  objectData;

    public IvorEvent(IvorEventType ivorEventType) {
        this.type = ivorEventType;
    }

    public byte[] getByteData() {
        return this.byteData;
    }

    public IvorObject getObjectData() {
        return this.objectData;
    }

    public int getIntData() {
        return this.intData;
    }

    public IvorEventType getType() {
        return this.type;
    }

    public IvorEvent(IvorEventType type2, IvorObject ivorObject) {
        this.type = type2;
        this.objectData = ivorObject;
    }

    public IvorEvent(IvorEventType type2, int i2) {
        this.type = type2;
        this.intData = i2;
    }

    /**
     * The array reference is stored as passed, so later changes by the caller show through
     * getByteData.
     */
    public IvorEvent(IvorEventType type2, byte[] bArr) {
        this.type = type2;
        this.byteData = bArr;
    }

    public enum IvorEventType {
        ON_DETECTED,
        ON_DATA_RECEIVED,
        STATE_CHANGED,
        TWS_SERVICE_READY,
    }
}
