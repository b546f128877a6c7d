package com.qualcomm.qti.gaiaclient.core.gaia.packets.v3;

import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.packets.GaiaPacket;

/**
 * <p>Class used to define a packet version 3 information.</p>
 *
 */
public class V3Packet extends GaiaPacket {

    @NonNull
    private final V3PDU mPdu;

    /**
     * Package-private, so only packet classes in this package create V3 packets. The version
     * passed to GaiaPacket is always 3.
     */
    V3Packet(@NonNull final V3PDU pdu){
        super(3);
        this.mPdu = pdu;
    }

    /**
     * Method used to get the command.
     * @return V3Commands related to the packet.
     */
    public V3Commands getCommand(){
        // Command, feature and type are read from the PDU on each call, never cached here.
        return this.mPdu.getCommand();
    }
    /**
     * Method used to get the feature.
     * @return Feature related to the packet.
     */
    public Feature getFeature(){
        return this.mPdu.getFeature();
    }

    /**
     * Method used to get the type of packet (command, error or notification).
     * @return PacketType
     */
    @NonNull
    public PacketType getType(){
        return this.mPdu.getType();
    }

    /**
     * Method used to get PDU.
     * @return V3PDU
     */
    @NonNull
    @Override
    public V3PDU getPdu(){
        return this.mPdu;
    }

}
