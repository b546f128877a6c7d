/*
 * Stores per-earbud attributes as Gson JSON in the earbud_attr_sp shared preferences, keyed by the
 * earbud's Bluetooth address. The static helpers read and write an entry only when the key passes
 * the adapter's address check, and getAttr creates and stores a default entry for an address that
 * has none. The instance methods use the stored context to resolve a peer's entry or record a
 * model. initialize runs one task on a single-thread executor.
 */
package app.earbud;

import app.media.ui.TaskRunnable;
import app.trace.V5CoreHelper;

import app.emoji.BluetoothStateUtil;
import app.emoji.NamedThreadFactory;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.tws.bean.EarbudModels;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EarbudAttrStore implements BluetoothStateUtil {

    /**
     * Used by getPeerAttr and setModel; depending on the constructor mode it is either the
     * application context or the caller's context.
     */
    public final Context context;

    // Mode 1 keeps the application context, any other mode the given one
    public EarbudAttrStore(Context context, int i) {
        switch (i) {
            case 1:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context;
                return;
        }
    }

    /**
     * An invalid address reads as empty JSON, and Gson returns null for empty input, so a missing
     * entry, an unparsable entry or a failed read all lead to the default branch. The default is
     * always returned, so callers never get null, but saveAttr stores it only when the address is
     * valid.
     */
    public static EarbudAttr getAttr(Context context, String str) {
        EarbudAttr earbudAttr = null;
        try {
            earbudAttr = new Gson().fromJson(readAttrJson(context, str), EarbudAttr.class);
        } catch (Exception e) {
        }
        if (earbudAttr == null) {
            earbudAttr = new EarbudAttr();
            earbudAttr.setMac(str);
            saveAttr(context, earbudAttr, str);
        }
        return earbudAttr;
    }

    /**
     * A missing entry parses to null, and the getPeer call then throws; that exception is caught
     * like any other failure, so every failure case returns an empty string.
     */
    public static String getPeerAddress(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return new Gson().fromJson(readAttrJson(context, str), EarbudAttr.class).getPeer();
        } catch (Exception e) {
            return "";
        }
    }

    public static String readAttrJson(Context context, String str) {
        return !BluetoothAdapter.checkBluetoothAddress(str) ? "" : context.getApplicationContext().getSharedPreferences("earbud_attr_sp", 0).getString(str, "");
    }

    /**
     * Writes only when the address is valid and equals the attribute's own mac, so an entry is
     * always stored under the address it describes; apply() writes asynchronously.
     */
    public static void saveAttr(Context context, EarbudAttr earbudAttr, String str) {
        if (BluetoothAdapter.checkBluetoothAddress(str) && earbudAttr != null) {
            if (TextUtils.equals(str, earbudAttr.getMac())) {
                context.getApplicationContext().getSharedPreferences("earbud_attr_sp", 0).edit().putString(str, new Gson().toJson(earbudAttr)).apply();
            }
        }
    }

    @Override
    public final void initialize(V5CoreHelper v5CoreHelper) {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("EmojiCompatInitializer", 0);
        // Zero core threads, a maximum of one, and an unbounded queue, so tasks run one at a time
        // and the worker exits 15 seconds after it goes idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), namedThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new TaskRunnable(this, v5CoreHelper, 3, threadPoolExecutor));
    }

    /**
     * Unlike getAttr, a missing or invalid peer entry parses to null and is returned as null. Only
     * an exception, such as malformed JSON, yields the synthesized mirror entry with mac and peer
     * swapped, and that entry is not saved.
     */
    public final EarbudAttr getPeerAttr(EarbudAttr earbudAttr) {
        try {
            return new Gson().fromJson(readAttrJson(this.context, earbudAttr.getPeer()), EarbudAttr.class);
        } catch (Exception e) {
            EarbudAttr earbudAttr2 = new EarbudAttr();
            earbudAttr2.setMac(earbudAttr.getPeer());
            earbudAttr2.setPeer(earbudAttr.getMac());
            return earbudAttr2;
        }
    }

    /**
     * The project is set only for the two recognized model families; any other model keeps its
     * existing project. The model is then saved under the attribute's own mac.
     */
    public final void setModel(EarbudAttr earbudAttr, int i) {
        if (earbudAttr == null) {
            return;
        }
        if (EarbudModels.isTws1(i)) {
            earbudAttr.setProject("Sample Earphone");
        } else if (EarbudModels.isTwsNeo(i)) {
            earbudAttr.setProject("DPD1903");
        }
        earbudAttr.setModel(i);
        saveAttr(this.context, earbudAttr, earbudAttr.getMac());
    }
}
