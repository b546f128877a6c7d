/*
 * Starts or resumes a transfer as a Runnable. It hashes the first offset bytes of the manager's
 * cached prefix with SHA-256 and compares the first 16 bytes of the digest with the checksum it
 * was given. On a match the transfer resumes at offset; otherwise it starts from 0. Either way the
 * manager goes to START, arms its timeout and sends the start request.
 */
package tws.transfer;

import android.text.TextUtils;

import app.dongle2.EarUtils;

import app.jovi.FileUtils2;

import util.idgen.IdGenerator;

import logutil.TwsLogUtils;

import requests.TransferStartBody;

import transfer.opcode.OpCode;
import transfer.TransferState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

public final class TransferTask implements Runnable {

    /**
     * Selects the branch in run(); the constructor sets 0, the only case handled.
     */
    public final int atomicInteger;

    public final Object atomicReference;
    public final Object payload;

    public final long offset;

    public TransferTask(TransferManager transferManager, long offset, byte[] checksum) {
        this.atomicInteger = 0;
        this.offset = offset;
        this.atomicReference = transferManager;
        this.payload = checksum;
    }

    @Override
    public final void run() {
        switch (this.atomicInteger) {
            case 0:
                TransferManager transferManager = (TransferManager) this.atomicReference;
                long offset = this.offset;
                byte[] checksum = (byte[]) this.payload;
                // The offset is cast to int to size the head array, so it must fit in an int and
                // must not be negative.
                int length = (int) offset;
                byte[] head = new byte[length];
                IdGenerator lock = transferManager.buffer;
                byte[] cached;
                // The prefix is read under the same lock that reset() uses.
                synchronized (lock) {
                    cached = (byte[]) lock.prefix;
                }
                EarUtils.safeArrayCopy(cached, 0, head, 0, length);
                byte[] headChecksum = new byte[16];
                HashMap hexCache = FileUtils2.cacheMap;
                byte[] digest;
                InputStream stream = null;
                try {
                    stream = new ByteArrayInputStream(head);
                    byte[] chunk = new byte[1024];
                    MessageDigest instance = MessageDigest.getInstance("SHA-256");
                    int read = 0;
                    // Reads the head in 1024-byte chunks until read returns -1, feeding each chunk
                    // into the digest.
                    while (read != -1) {
                        read = stream.read(chunk);
                        if (read > 0) {
                            instance.update(chunk, 0, read);
                        }
                    }
                    digest = instance.digest();
                } catch (Exception e) {
                    TwsLogUtils.logException("FileUtils", "calculateBytesSHA256, Exception while getting Digest", e);
                    digest = null;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            TwsLogUtils.logException("FileUtils", "calculateBytesSHA256, colse error", e);
                        }
                    }
                }
                // Only the first 16 of the 32 digest bytes are kept, then compared as hex strings
                // against the given checksum.
                EarUtils.safeArrayCopy(digest, 0, headChecksum, 0, 16);
                boolean matches = TextUtils.equals(FileUtils2.bytesToHex(headChecksum), FileUtils2.bytesToHex(checksum));
                // Example: asked to resume at 4096, a matching checksum keeps 4096, while a
                // mismatch sends 0 and restarts from the beginning.
                if (!matches) {
                    offset = 0;
                }
                TransferStartBody transferStartBody = new TransferStartBody(offset);
                // START is set and the timeout armed before the request is sent, so a device that
                // never answers ends in abort(1) after 30 seconds.
                transferManager.setState(TransferState.START);
                transferManager.scheduleTimeout();
                TwsLogUtils.logDebug("TwsTransferManagerImpl", "startTransfer, finalOffset: " + offset + ", offset: " + this.offset);
                transferManager.session.processRequest(OpCode.START_TRANSFER_REQ, transferStartBody, null);
                break;
        }
    }

}
