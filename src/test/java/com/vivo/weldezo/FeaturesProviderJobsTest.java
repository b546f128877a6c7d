package com.vivo.weldezo;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

/**
 * The features provider (content://com.vivo.tws.features.provider) as other apps query it, with
 * the program started and the stand-in earbud of EarbudJobsTest connected (a sandbox of its own).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "com.vivo.provider")
public class FeaturesProviderJobsTest {
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @Before
    public void connectEarbud() throws Exception {
        // A phone creates the process's content providers as it starts it; Robolectric on first use.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.vivo.tws.features.provider");
        earbudSide.connectEarbud();
        EarbudJobsTest.waitForEarbud(earbudSide.earbud, "27:541");
    }

    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    /** Queries the features provider as another app does, off the main thread (on a phone a binder thread serves it). */
    static Map<String, String> query(String path, String address, String... columns) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> {
            Map<String, String> row = new HashMap<>();
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                    Uri.parse("content://com.vivo.tws.features.provider" + path), columns, null, new String[]{address}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
            }
            return row;
        }).get();
    }

    @Test
    public void theFeaturesProviderAnswersTheEarbudsStateBatteryAndFeatures() throws Exception {
        String address = earbudSide.earbud.device.getAddress();

        // The earbud's session gives its info on the link threads: the state, then its batteries.
        OutsideCallersJobsTest.await(Collections.singletonList(address), a -> "1".equals(query("/status", a, "earphone_connect_state").get("earphone_connect_state")));
        OutsideCallersJobsTest.await(Collections.singletonList(address), a -> !"-1".equals(query("/config", a,
                "earphone_left_battery", "earphone_right_battery", "earphone_box_battery").get("earphone_left_battery")));
        Map<String, String> battery = query("/config", address, "earphone_left_battery", "earphone_right_battery", "earphone_box_battery");
        assertEquals("80", battery.get("earphone_left_battery"));
        assertEquals("70", battery.get("earphone_right_battery"));
        assertEquals("60", battery.get("earphone_box_battery"));
        // Feature 12 (audio effect) as the bundled entry gives it (10).
        assertEquals("10", query("/features", address, "audio_effect").get("audio_effect"));
    }

    @Test
    public void theFeaturesProviderAnswersAndNotifiesTheSettingTheEarbudReports() throws Exception {
        Earbud earbud = earbudSide.earbud;
        List<Uri> changes = new CopyOnWriteArrayList<>();
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(
                Uri.parse("content://com.vivo.tws.features.provider/setting"), true, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changes.add(uri);
                    }
                });

        // The program answers each earbud frame on a pool of threads, so an answer to a settings
        // query the earbud gave before its change could be handled after its report: the change is
        // made once the earbud is asked nothing new (this test's and the sandbox's earlier programs'
        // fetches are answered).
        int asked;
        do {
            asked = earbud.received.size();
            Thread.sleep(1000);
        } while (asked != earbud.received.size());
        // The earbud's noise control is switched to mode 2 on the earbud, which reports it (answer
        // form of query 560).
        earbud.set(304, 2, 0);
        earbud.send(27, 560 | 0x8000, Earbud.bytes(0, 2, 0, 0));

        OutsideCallersJobsTest.await(changes, uri -> uri.toString().equals("content://com.vivo.tws.features.provider/setting/noise_reduction"));
        OutsideCallersJobsTest.await(Collections.singletonList(earbud.device.getAddress()), address -> "2".equals(query("/setting", address, "noise_reduction").get("noise_reduction")));
    }

    @Test
    public void theFeaturesProviderAnswersTheDevicesTheEarbudIsLinkedTo() throws Exception {
        Earbud earbud = earbudSide.earbud;

        // The earbud reports the phone as it knows it, then the devices it is linked to: the phone
        // and a tablet (answer forms of queries 608 and 585).
        earbud.send(27, 608 | 0x8000, Earbud.bytes(0, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 5, 'P', 'h', 'o', 'n', 'e'));
        OutsideCallersJobsTest.await(Collections.singletonList(VivoAdapterService.getInstance().quabeTraManager), manager -> manager.bluetoothMac != null);
        earbud.send(27, 585 | 0x8000, Earbud.bytes(0, 2,
                0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x5a, 0x02, 0x0c, 1, 5, 'P', 'h', 'o', 'n', 'e',
                0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0xFF, 0x1a, 0x01, 0x0c, 1, 3, 'T', 'a', 'b'));

        OutsideCallersJobsTest.await(Collections.singletonList(earbud.device.getAddress()), address ->
                String.valueOf(query("/data", address, "multi_connection_data").get("multi_connection_data"))
                        .contains("\"mac\":\"AA:BB:CC:DD:EE:FF\",\"name\":\"Tab\""));
    }
}
