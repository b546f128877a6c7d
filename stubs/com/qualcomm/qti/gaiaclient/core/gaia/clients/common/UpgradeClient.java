/*
 * Stand-in for UpgradeClient of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served. It does not speak the VM upgrade protocol: it reads
 * the upgrade file and sends it in GAIA upgrade-data packets of at most the parameter's length through
 * the main connection, publishing the states and the upload progress, asks to confirm the transfer
 * once all is sent, and completes when that is confirmed.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.clients.common;

import android.content.Context;

import com.qualcomm.qti.gaiaclient.core.bluetooth.TransportManager;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.ErrorStatus;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeFail;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeInfo;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeParameter;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.gaiaclient.core.subscribers.Publishers;
import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.UpgradeSubscriber;
import com.qualcomm.qti.gaiaclient.core.upgrade.UpgradeClientHelper;
import com.qualcomm.qti.libraries.gaia.GaiaException;
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacketBREDR;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The helper's upgrading flag sets the order of calls: startUpgrade reads the whole file first and
 * sets the flag only once that read succeeds, the sending thread checks the flag before each
 * packet, and confirm or abort clear it, so a later confirm or abort does nothing.
 */
public class UpgradeClient {

    private static final int VENDOR_QUALCOMM = 0x000A;
    private static final int COMMAND_VM_UPGRADE_CONTROL = 0x0642;

    private final UpgradeClientHelper mHelper = new UpgradeClientHelper();

    public UpgradeClientHelper getUpgradeHelper() {
        return mHelper;
    }

    public void startUpgrade(Context context, UpgradeParameter parameter) {
        final byte[] file;
        try (InputStream input = context.getContentResolver().openInputStream(parameter.getFile())) {
            if (input == null) {
                throw new IOException("no stream for " + parameter.getFile());
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            file = output.toByteArray();
        } catch (IOException | SecurityException e) {
            publishError(new UpgradeFail(ErrorStatus.GAIA_INITIALISATION_ERROR, e.getMessage()));
            return;
        }
        mHelper.setUpgrading(true);
        publishInfo(new UpgradeInfo(UpgradeState.INITIALISATION));
        final int chunk = Math.max(1, parameter.getMaxLength());
        new Thread(() -> upload(file, chunk), "UpgradeClient").start();
    }

    private void upload(byte[] file, int chunk) {
        publishInfo(new UpgradeInfo(UpgradeState.UPLOAD));
        for (int offset = 0; offset < file.length; offset += chunk) {
            if (!mHelper.isUpgrading()) {
                return;
            }
            int length = Math.min(chunk, file.length - offset);
            byte[] data = new byte[length];
            System.arraycopy(file, offset, data, 0, length);
            TransportManager.DataSender sender = TransportManager.getInstance().getMainDataSender();
            try {
                byte[] packet = new GaiaPacketBREDR(VENDOR_QUALCOMM, COMMAND_VM_UPGRADE_CONTROL, data).getBytes();
                if (sender == null || !sender.sendData(packet)) {
                    mHelper.setUpgrading(false);
                    publishError(new UpgradeFail(ErrorStatus.PACKET_ERROR, "sending upgrade data failed"));
                    return;
                }
            } catch (GaiaException e) {
                mHelper.setUpgrading(false);
                publishError(new UpgradeFail(ErrorStatus.PACKET_ERROR, e.getMessage()));
                return;
            }
            publishInfo(new UpgradeInfo((offset + length) * 100.0 / file.length));
        }
        publishInfo(new UpgradeInfo(UpgradeState.VALIDATION));
        publishInfo(new UpgradeInfo(UpgradeConfirmation.TRANSFER_COMPLETE));
    }

    /** A refused confirmation aborts; an accepted one ends the upgrade. */
    public void confirm(UpgradeConfirmation confirmation, boolean confirmed) {
        if (!mHelper.isUpgrading()) {
            return;
        }
        if (!confirmed) {
            abort();
            return;
        }
        mHelper.setUpgrading(false);
        publishInfo(new UpgradeInfo(UpgradeState.COMPLETE));
        for (UpgradeSubscriber subscriber : Publishers.gePublisherManager().<UpgradeSubscriber>getSubscribers(Subscription.UPGRADE)) {
            subscriber.onComplete();
        }
    }

    public void abort() {
        if (mHelper.isUpgrading()) {
            mHelper.setUpgrading(false);
            publishInfo(new UpgradeInfo(UpgradeState.ABORTED));
        }
    }

    private static void publishInfo(UpgradeInfo info) {
        for (UpgradeSubscriber subscriber : Publishers.gePublisherManager().<UpgradeSubscriber>getSubscribers(Subscription.UPGRADE)) {
            subscriber.onProgress(info);
        }
    }

    private static void publishError(UpgradeFail fail) {
        for (UpgradeSubscriber subscriber : Publishers.gePublisherManager().<UpgradeSubscriber>getSubscribers(Subscription.UPGRADE)) {
            subscriber.onError(fail);
        }
    }
}
