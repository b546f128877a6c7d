/*
 * Connects app-side requests to device commands in group 27. It turns request numbers and typed
 * values into payload bytes and records which device information has come back. The constructor
 * sets up a DataHandlerImpl that points back to this helper and registers it under vendor id 27.
 * It then creates a VendorSession on the Gaia manager's connection, stores it in the manager's map
 * and starts it. Outgoing packets leave through LogHelper.send or DataHandlerImpl.sendPacket.
 * Incoming replies come back through DataHandlerImpl, which calls markResponse and clearPending
 * here and uses the callbacks, listeners and packetListeners collections, so those collections are
 * the shared state between the two classes.
 */
package datahandler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.media.DeviceScreenShortcuts;
import android.support.v4.media.session.EarbudHelpers;
import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.compose.ui.node.GaiaClient;

import core.AppContextHolder;
import helpers.LogHelper;
import app.holder.DispatchHelper;
import listener.EarbudResponseListener;
import logutil.TwsLogUtils;
import app.protocol3.V1V2Packet;
import gaia.GaiaManager;
import vendor.gaia.VendorSession;
import app.cyrotia.LocalSkillHandler;
import app.util2.CommonUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DataHandlerHelper {
    /**
     * Static, so every helper instance shares it. clearPending removes keys 1 and 2 while holding
     * a lock on this map object, so any other code that reads or writes it should lock the same
     * object to keep the check-then-remove consistent.
     */
    public static final ArrayMap cache = new ArrayMap(0);
    /**
     * Bitmask filled by setInfoChecked for responses 519, 521 and 522. Bits are only OR-ed in and
     * nothing in this class clears them.
     */
    public int checkedFlags;
    public final DataHandlerImpl impl;
    /**
     * Bitmask filled by setInfoFetched, one bit per response seen in markResponse. For example,
     * 514 sets 1 and 539 sets 4096. Bits are only added, never cleared here.
     */
    public int infoFlags;
    public final LocalSkillHandler skillHandler;
    public final Context context;
    /**
     * Maps a command number to a single listener. DataHandlerImpl.receiveAck asks it first. A
     * second registration for the same command replaces the first.
     */
    public final SparseArray callbacks = new SparseArray<>();
    /**
     * General listeners tried in receiveAck after the per-command callback. A CopyOnWriteArrayList
     * lets listeners be added or removed while a reply is being iterated without a
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    /**
     * DataHandlerImpl casts every entry to GaiaPlugin when iterating, so anything added here must
     * be a GaiaPlugin or the cast throws.
     */
    public final CopyOnWriteArrayList packetListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at 0 and is only incremented by bumpCounter. Being an int, it wraps to negative after
     * Integer.MAX_VALUE increments.
     */
    public int counter = 0;

    public DataHandlerHelper(Context context, LocalSkillHandler skillHandler) {
        this.checkedFlags = 0;
        new Handler();
        this.infoFlags = 0;
        this.skillHandler = skillHandler;
        this.context = context;
        DataHandlerImpl impl = new DataHandlerImpl();
        // The back-reference must be set before the impl is registered or handed to the session
        // below, because every DataHandlerImpl handler reads helper without a null check.
        impl.helper = this;
        GaiaClient.e();
        common.AppContextHolder.registerVendor(27, impl);
        this.impl = impl;
        // Created only on first use; later instances reuse the same object and its Gaia manager.
        if (GaiaClient.j == null) {
            GaiaClient.j = new GaiaClient(AppContextHolder.appContext.getApplicationContext(), 2);
        }
        // The session is put into the manager's ConcurrentHashMap under its vendorId before start
        // is called. A later helper with the same vendorId replaces the earlier entry instead of
        // adding a second one.
        GaiaManager gaiaManager = (GaiaManager) ((DispatchHelper) GaiaClient.j.c).target;
        VendorSession vendorSession = new VendorSession(gaiaManager.connection, this.impl);
        ((ConcurrentHashMap) gaiaManager.cacheQueue.target).put(vendorSession.vendorId, vendorSession);
        vendorSession.start();
    }

    public final void addListener(EarbudResponseListener earbudResponseListener) {
        this.listeners.add(earbudResponseListener);
    }

    /**
     * Maps an app-side request number (1 to 52) to a protocol command and sends it with no payload
     * through LogHelper.send. Requests 1 to 4 use group 10 and the rest use group 27. For example,
     * 5 becomes group 27, command 514, and 3 becomes group 10, command 768. Requests 24, 33 and 47
     * are the only ones sent with a payload. Any number not listed, such as 0 or 53, sends
     * nothing.
     */
    public final void dispatchCommand(int command) {
        DataHandlerImpl impl = this.impl;
        switch (command) {
            case 1:
                LogHelper.send(10, 770, impl);
                return;
            case 2:
                LogHelper.send(10, 769, impl);
                return;
            case 3:
                LogHelper.send(10, 768, impl);
                return;
            case 4:
                LogHelper.send(10, 647, impl);
                return;
            case 5:
                LogHelper.send(27, 514, impl);
                return;
            case 6:
                LogHelper.send(27, 515, impl);
                return;
            case 7:
                LogHelper.send(27, 516, impl);
                return;
            case 8:
                LogHelper.send(27, 517, impl);
                return;
            case 9:
                LogHelper.send(27, 518, impl);
                return;
            case 10:
                LogHelper.send(27, 519, impl);
                return;
            case 11:
                LogHelper.send(27, 521, impl);
                return;
            case 12:
                LogHelper.send(27, 522, impl);
                return;
            case 13:
                LogHelper.send(27, 523, impl);
                return;
            case 14:
                LogHelper.send(27, 524, impl);
                return;
            case 15:
                LogHelper.send(27, 525, impl);
                return;
            case 16:
                LogHelper.send(27, 527, impl);
                return;
            case 17:
                LogHelper.send(27, 528, impl);
                return;
            case 18:
                LogHelper.send(27, 529, impl);
                return;
            case 19:
                LogHelper.send(27, 530, impl);
                return;
            case 20:
                LogHelper.send(27, 533, impl);
                return;
            case 21:
                LogHelper.send(27, 534, impl);
                return;
            case 22:
                LogHelper.send(27, 536, impl);
                return;
            case 23:
                LogHelper.send(27, 539, impl);
                return;
            case 24:
            case 33:
            case 47: {
                // Command 561 carries a single selector byte: 5, 6 or 7
                byte selector = (byte) (command == 33 ? 6 : command == 47 ? 7 : 5);
                V1V2Packet packet = new V1V2Packet(new byte[]{selector}, 27, 561);
                impl.getClass();
                DataHandlerImpl.sendPacket(packet);
                return;
            }
            case 25:
                LogHelper.send(27, 562, impl);
                return;
            case 26:
                LogHelper.send(27, 560, impl);
                return;
            case 27:
                LogHelper.send(27, 564, impl);
                return;
            case 28:
                LogHelper.send(27, 569, impl);
                return;
            case 29:
                LogHelper.send(27, 581, impl);
                return;
            case 30:
                LogHelper.send(27, 592, impl);
                return;
            case 31:
                LogHelper.send(27, 572, impl);
                return;
            case 32:
                LogHelper.send(27, 593, impl);
                return;
            case 34:
                LogHelper.send(27, 594, impl);
                return;
            case 35:
                LogHelper.send(27, 595, impl);
                return;
            case 36:
                LogHelper.send(27, 598, impl);
                return;
            case 37:
                LogHelper.send(27, 599, impl);
                return;
            case 38:
                LogHelper.send(27, 600, impl);
                return;
            case 39:
                LogHelper.send(27, 604, impl);
                return;
            case 40:
                LogHelper.send(27, 606, impl);
                return;
            case 41:
                LogHelper.send(27, 610, impl);
                return;
            case 42:
                LogHelper.send(27, 620, impl);
                return;
            case 43:
                LogHelper.send(27, 621, impl);
                return;
            case 44:
                LogHelper.send(27, 622, impl);
                return;
            case 45:
                LogHelper.send(27, 617, impl);
                return;
            case 46:
                LogHelper.send(27, 627, impl);
                return;
            case 48:
                LogHelper.send(27, 632, impl);
                return;
            case 49:
                LogHelper.send(27, 633, impl);
                return;
            case 50:
                LogHelper.send(27, 637, impl);
                return;
            case 51:
                LogHelper.send(27, 639, impl);
                return;
            case 52:
                LogHelper.send(27, 544, impl);
                return;
            default:
                return;
        }
    }

    /**
     * Sends the packet built by EarbudHelpers.externalThemeFolder for the command under group 27.
     */
    public final void sendCommand(int command) {
        // Sends the command with no payload of its own, unlike sendData, which takes the bytes
        // from the caller.
        V1V2Packet packet = EarbudHelpers.k(27, command);
        this.impl.getClass();
        DataHandlerImpl.sendPacket(packet);
    }

    /**
     * Builds the payload bytes for a command from a value whose type depends on the command:
     * String for 257 and 307, String[] for 304 and 313, and Integer for the byte cases and for
     * 319, 575 and 578. Commands 276 and 289 ignore the value. The commands listed together above
     * the break all share the single-byte encoding at the end of the method. Any command not
     * listed gets an empty array.
     */
    public final byte[] encodePayload(int command, Serializable any) {
        Context context = this.context;
        switch (command) {
            case 257:
            case 307:
                String text = (String) any;
                // A null or empty string gives an empty payload. Otherwise getBytes() uses the
                // platform default charset, so non-ASCII text can take more than one byte per
                // character.
                if (text != null && text.length() != 0) {
                    return text.getBytes();
                }
                return new byte[0];
            case 258:
            case 259:
            case 260:
            case 261:
            case 262:
            case 264:
            case 267:
            case 268:
            case 272:
            case 273:
            case 274:
            case 280:
            case 287:
            case 288:
            case 290:
            case 308:
            case 325:
            case 337:
            case 338:
            case 339:
            case 343:
            case 350:
            case 364:
            case 365:
            case 366:
            case 376:
            case 377:
            case 381:
            case 383:
            case 535:
            case 548:
            case 1281:
            case 1283:
            case 1285:
            case 1297:
            case 1328:
                break;
            case 276:
                return new byte[0];
            case 289:
                Calendar calendar = Calendar.getInstance();
                // Calendar field 11 is HOUR_OF_DAY (0 to 23) and field 12 is MINUTE, so 14:05
                // local time encodes as {14, 5}.
                return new byte[]{(byte) calendar.get(11), (byte) calendar.get(12)};
            case 304:
                try {
                    String[] parts = (String[]) any;
                    // Seven or more strings use only the first seven, and extra entries are
                    // ignored. Three to six strings use the first three, two use both, and fewer
                    // than two give an empty payload. Each number keeps only its low 8 bits, so
                    // "300" becomes 44. For example, {"1","2","3"} becomes {1, 2, 3}.
                    if (parts.length >= 7) {
                        return new byte[]{(byte) (Integer.parseInt(parts[0]) & 255), (byte) (Integer.parseInt(parts[1]) & 255), (byte) (Integer.parseInt(parts[2]) & 255), (byte) (Integer.parseInt(parts[3]) & 255), (byte) (Integer.parseInt(parts[4]) & 255), (byte) (Integer.parseInt(parts[5]) & 255), (byte) (Integer.parseInt(parts[6]) & 255)};
                    }
                    if (parts.length > 2) {
                        return new byte[]{(byte) Integer.parseInt(parts[0]), (byte) Integer.parseInt(parts[1]), (byte) Integer.parseInt(parts[2])};
                    }
                    if (parts.length > 1) {
                        return new byte[]{(byte) Integer.parseInt(parts[0]), (byte) Integer.parseInt(parts[1])};
                    }
                    return new byte[0];
                } catch (Exception e) {
                    TwsLogUtils.logError("VivoDataHandlerHelper", "get payLoad error");
                    break;
                }
            case 313:
                try {
                    String[] parts = (String[]) any;
                    // Two or more strings give two bytes and a single string gives one. An empty
                    // array or a non-numeric string throws, which is logged before control falls
                    // into the next case.
                    if (parts.length >= 2) {
                        return new byte[]{(byte) (Integer.parseInt(parts[0]) & 255), (byte) (Integer.parseInt(parts[1]) & 255)};
                    }
                    return new byte[]{(byte) (Integer.parseInt(parts[0]) & 255)};
                } catch (Exception e) {
                    TwsLogUtils.logError("VivoDataHandlerHelper", "get payLoad error");
                }
                // on a parse error, falls through to the version payload below
            case 319:
            case 575:
                // value byte, followed by the app version code unless the value is 0
                byte[] bArr = new byte[5];
                // The first byte is the value's low 8 bits. A value of 0 returns just that one
                // byte, for example {0}. Any other value also carries the app's versionCode,
                // written into the same 5-byte array by CommonUtils.putLongToByteArray.
                int value = (Integer) any;
                bArr[0] = (byte) (value & 255);
                if (value == 0) {
                    return Arrays.copyOf(bArr, 1);
                }
                long versionCode;
                try {
                    versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    DeviceScreenShortcuts.G("VivoDataHandlerHelper", "SPATIAL_AUDIO_ABILITY ERROR: " + e, "");
                    // If the package lookup fails, version 0 is written so the payload still has
                    // its full length.
                    versionCode = 0L;
                }
                CommonUtils.putLongToByteArray(versionCode, bArr, true);
                return bArr;
            case 578:
                // Casting to byte keeps only the low 8 bits, so 260 is sent as 4.
                return new byte[]{(byte) ((Integer) any).intValue()};
            case 1289:
                // Seven bytes of local time: year divided by 100, year modulo 100, month, day,
                // hour (24-hour), minute and second. Calendar months start at 0, hence the +1. A
                // time of 09:30:15 fills the last three bytes with 9, 30, 15.
                byte[] bArr2 = new byte[7];
                try {
                    Calendar instance = Calendar.getInstance();
                    int year = instance.get(1);
                    int month = instance.get(2) + 1;
                    int day = instance.get(5);
                    int hour = instance.get(11);
                    int minute = instance.get(12);
                    int second = instance.get(13);
                    bArr2[0] = (byte) (year / 100);
                    bArr2[1] = (byte) (year % 100);
                    bArr2[2] = (byte) month;
                    bArr2[3] = (byte) day;
                    bArr2[4] = (byte) hour;
                    bArr2[5] = (byte) minute;
                    bArr2[6] = (byte) second;
                    return bArr2;
                } catch (Exception e2) {
                    DeviceScreenShortcuts.G("VivoDataHandlerHelper", "error:" + e2, "");
                    // If Calendar throws, the array is returned as filled so far, and any unfilled
                    // bytes stay 0.
                    return bArr2;
                }
            default:
                return new byte[0];
        }
        // Shared by every command listed above the break. It sends the Integer's low 8 bits as one
        // byte, so 300 becomes {44} and 1 becomes {1}.
        return new byte[]{(byte) (((Integer) any).intValue() & 255)};
    }

    /**
     * Called for each reply or rejection of the commands that markResponse and
     * DataHandlerImpl.handleCommandData count. Because counter starts at 0 and only goes up, i is
     * 0 here only after the int has wrapped around.
     */
    public final void bumpCounter() {
        int i = this.counter + 1;
        this.counter = i;
        if (i == 0) {
            this.skillHandler.getClass();
        }
    }

    /**
     * Records a response from the device by command number. Commands 514 to 525, 527 and 539 set
     * infoFlags bits, and 519, 521 and 522 also set the same bit in checkedFlags. Commands 543,
     * 647, 660 to 662, 666, 672, 676, 677 and 1600 to 1602 increment the counter. Any other
     * command changes nothing. For example, 519 sets bit 8 in both masks, and 525 sets bit 2048 in
     * infoFlags only.
     */
    public final void markResponse(int command) {
        if (command != 527) {
            if (command != 539) {
                LocalSkillHandler localSkillHandler = this.skillHandler;
                if (command != 543) {
                    if (command != 647) {
                        if (command == 666 || command == 672) {
                            bumpCounter();
                            localSkillHandler.getClass();
                            return;
                        }
                        if (command == 676 || command == 677) {
                            bumpCounter();
                            localSkillHandler.getClass();
                            return;
                        }
                        switch (command) {
                            case 514:
                                setInfoFetched(1);
                                return;
                            case 515:
                                setInfoFetched(512);
                                return;
                            case 516:
                                setInfoFetched(1024);
                                return;
                            case 517:
                                setInfoFetched(2);
                                return;
                            case 518:
                                setInfoFetched(4);
                                return;
                            case 519:
                                setInfoChecked(8);
                                setInfoFetched(8);
                                return;
                            default:
                                switch (command) {
                                    case 521:
                                        setInfoChecked(16);
                                        setInfoFetched(16);
                                        return;
                                    case 522:
                                        setInfoChecked(256);
                                        setInfoFetched(256);
                                        return;
                                    case 523:
                                        setInfoFetched(32);
                                        return;
                                    case 524:
                                        setInfoFetched(64);
                                        return;
                                    case 525:
                                        setInfoFetched(2048);
                                        return;
                                    default:
                                        switch (command) {
                                            case 660:
                                            case 661:
                                            case 662:
                                                // These three leave the nested switches and reach
                                                // the bumpCounter call below, which 647 also
                                                // reaches.
                                                break;
                                            default:
                                                switch (command) {
                                                    case 1600:
                                                    case 1602:
                                                        bumpCounter();
                                                        return;
                                                    case 1601:
                                                        bumpCounter();
                                                        localSkillHandler.getClass();
                                                        return;
                                                    default:
                                                        return;
                                                }
                                        }
                                }
                        }
                    }
                    bumpCounter();
                    localSkillHandler.getClass();
                    return;
                }
                // Reached only by command 543.
                bumpCounter();
                localSkillHandler.getClass();
                return;
            }
            // Reached only by command 539.
            setInfoFetched(4096);
            return;
        }
        // Reached only by command 527.
        setInfoFetched(128);
    }

    public final void setInfoChecked(int flag) {
        // Because bits are OR-ed in, repeated responses for the same command leave the mask
        // unchanged. The log shows the whole mask after the update.
        this.checkedFlags |= flag;
        DeviceScreenShortcuts.G("VivoDataHandlerHelper", "onInfoGetChecked: mFlagGetInfoFromDevice " + this.checkedFlags + " flag = " + flag, "");
    }

    public final void setInfoFetched(int flag) {
        // Same rule as setInfoChecked: repeated flags are harmless, and the log prints the whole
        // mask.
        this.infoFlags |= flag;
        DeviceScreenShortcuts.G("VivoDataHandlerHelper", "onInformationGetFromDevice: mFlagGetInfoFromDevice " + this.infoFlags + " flag = " + flag, "");
    }

    /**
     * Only commands 769 and 770 change state: they remove keys 2 and 1 from the shared cache.
     * Commands 647 and 768 return without touching it, and any other command does nothing.
     */
    public final void clearPending(int command) {
        if (command == 647) {
            this.skillHandler.getClass();
            return;
        }
        if (command == 768) {
            this.skillHandler.getClass();
            return;
        }
        if (command == 769) {
            this.skillHandler.getClass();
            ArrayMap pending = cache;
            synchronized (pending) {
                // The containsKey and remove calls run inside the same synchronized block, so no
                // other code that locks the map can change it between the two calls.
                if (pending.containsKey(2)) {
                    pending.remove(2);
                }
            }
            return;
        }
        if (command != 770) {
            return;
        }
        this.skillHandler.getClass();
        ArrayMap pending = cache;
        synchronized (pending) {
            if (pending.containsKey(1)) {
                pending.remove(1);
            }
        }
    }

    /** Same as addListener. */
    public final void registerListener(EarbudResponseListener earbudResponseListener) {
        addListener(earbudResponseListener);
    }

    /** The listener gets the acknowledgements of this command before the general listeners. */
    @SuppressWarnings("unchecked")
    public final void registerCallback(EarbudResponseListener earbudResponseListener, int command) {
        // SparseArray.put replaces any listener already registered for this command, so each
        // command has at most one callback.
        this.callbacks.put(command, earbudResponseListener);
    }

    /** Removes the command's callback, if it is this listener. */
    public final void unregisterCallback(EarbudResponseListener earbudResponseListener, int command) {
        // The comparison is by identity. If a different listener was registered for the command
        // later, it stays in place.
        if (this.callbacks.get(command) == earbudResponseListener) {
            this.callbacks.remove(command);
        }
    }

    public final void removeListener(EarbudResponseListener earbudResponseListener) {
        this.listeners.remove(earbudResponseListener);
    }

    public final void sendData(int command, byte[] payload) {
        // The payload is sent exactly as given under group 27, with no length prefix, unlike
        // sendOtaPacket.
        V1V2Packet packet = new V1V2Packet(payload, 27, command);
        this.impl.getClass();
        DataHandlerImpl.sendPacket(packet);
    }

    /**
     * Sends data framed as [length, data...]. Null or empty data goes through
     * EarbudHelpers.externalThemeFolder instead, with no framing.
     */
    public final void sendOtaPacket(int command, byte[] data) {
        byte[] framed;
        V1V2Packet packet;
        if (data != null && data.length != 0) {
            // length prefix followed by the data
            framed = new byte[data.length + 1];
            // The length fits in one byte. Lengths above 127 read as negative in a signed byte,
            // and above 255 only the low 8 bits remain. For example, data {a, b, c} becomes {3, a,
            // b, c}.
            framed[0] = (byte) data.length;
            CommonUtils.copyBytes(data, 0, framed, 1, data.length);
            packet = new V1V2Packet(framed, 27, command);
        } else {
            packet = EarbudHelpers.k(27, command);
            // Set to null so the log line below reports no framed bytes for the empty case.
            framed = null;
        }
        DeviceScreenShortcuts.G("BoxOtaManager", "sendBoxOtaPacket command=" + CommonUtils.toHexStringPadded(command) + " data[" + CommonUtils.bytesToHexWithPrefix(framed) + "]", "");
        this.impl.getClass();
        DataHandlerImpl.sendPacket(packet);
    }

    public final void sendEncoded(int command, int value) {
        // The value is boxed as an Integer, so this fits commands whose encodePayload branch reads
        // an Integer. For example, command 578 with value 5 sends {5}, and an unlisted command
        // sends an empty payload.
        V1V2Packet packet = new V1V2Packet(encodePayload(command, Integer.valueOf(value)), 27, command);
        this.impl.getClass();
        DataHandlerImpl.sendPacket(packet);
    }
}
