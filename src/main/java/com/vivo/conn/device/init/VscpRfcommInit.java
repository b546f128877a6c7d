/*
 * Sends an opening VSCP packet for one device once its link connects, and keeps a databus
 * subscription until a successful reply arrives. The constructor registers with DeviceHelper for
 * ConnectionEvents. onConnectionEvent ignores other addresses, then on CONNECTED subscribes to the
 * databus and passes a VscpPacket built from 0 and an empty payload to EarbudHelpers.W. onResponse
 * unsubscribes after a successful command-256 reply.
 */
package com.vivo.conn.device.init;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import app.analytics.DeviceHelper;

import events.ConnectionEvent;

import app.bluetooth5.ConnectionState;

import org.greenrobot.eventbus.Subscribe;

import logutil.TwsLogUtils;

import databus.BusDefaults;

import packet.Packet;

import vivo.earbuds.protocol.VscpPacket;

public final class VscpRfcommInit {

    public final String address;

    public VscpRfcommInit(String address) {
        this.address = address;
        // Subscribes from construction on, so connection events reach this object before any
        // packet subscription exists.
        DeviceHelper.registerSubscriber(this);
    }

    @Subscribe
    public void onConnectionEvent(final ConnectionEvent event) {
        final String address = event.link.address;
        final ConnectionState state = event.state;
        // Malformed addresses are dropped before the comparison with this device's address.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            TwsLogUtils.logWarning("VscpRfcommInit", "onConnectionEvent() called with: address = [" + logutil.TwsLogUtils.maskSensitive(address) + "] is not valid");
            return;
        }
        final String deviceAddress = this.address;
        // TextUtils.equals also accepts two nulls as equal, so a null field would not match a
        // valid event address that passed the check above.
        if (!TextUtils.equals(deviceAddress, address)) {
            TwsLogUtils.logInfo("VscpRfcommInit", "onConnectionEvent() called with: other device: " + logutil.TwsLogUtils.maskSensitive(address));
            return;
        }
        if (state == ConnectionState.CONNECTED) {
            BusDefaults.DEFAULT_POSTER.register(this);
            final VscpPacket packet = new VscpPacket(0, new byte[0]);
            packet.tag = deviceAddress;
            android.support.v4.media.session.EarbudHelpers.W(packet, null);
        } else if (state == ConnectionState.DISCONNECTED) {
            BusDefaults.DEFAULT_POSTER.unregister(this);
        }
    }

    @databus.Subscribe(cmds = 256, vendor = 32)
    public void onResponse(final Packet packet) {
        if (packet.getCommand() != 256) {
            return;
        }
        // A failed reply keeps the subscription, so a later successful one can still remove it.
        if (packet.isSuccess()) {
            BusDefaults.DEFAULT_POSTER.unregister(this);
        } else {
            packet.getStatus();
        }
    }
}
