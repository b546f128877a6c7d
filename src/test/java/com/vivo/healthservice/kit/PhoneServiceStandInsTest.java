package com.vivo.healthservice.kit;

import android.app.Application;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.audiofx.earadaptor.utils.RMSUtil;
import com.vivo.copilot.searchAlgorithm.impl.ResultSort;
import com.vivo.healthservice.kit.bean.Permission;
import com.vivo.healthservice.kit.bean.data.DataType;
import com.vivo.healthservice.kit.bean.data.Record;
import com.vivo.healthservice.kit.bean.dbOperation.Query;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The phone-service stand-ins answer from their inputs: no health or device account is signed in,
 * the search ranking picks the hit that matches the query, and the level meter measures PCM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneServiceStandInsTest {

    @Test
    public void healthServiceAnswersNotSignedIn() {
        HealthKitManager manager = HealthKitManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, manager.getPermissionController().isLogin());
        Permission permission = new Permission();
        permission.setDataTypeName(DataType.BODY_TEMPERATURE.getName());
        permission.setUserPermission(3);
        List<CallResult<List<Permission>>> auth = new ArrayList<>();
        manager.getPermissionController().requestDataAuth(Collections.singletonList(permission),
                new OnCallback<List<Permission>>() {
                    @Override
                    public void onCallResult(CallResult<List<Permission>> callResult) {
                        auth.add(callResult);
                    }
                });
        assertEquals(-127, auth.get(0).getCode());
        List<CallResult<List<Record>>> records = new ArrayList<>();
        manager.getRecordController().query(new Query.Builder(DataType.BODY_TEMPERATURE).setStartTime(0L)
                .setEndTime(1000L).build(), new OnCallback<List<Record>>() {
                    @Override
                    public void onCallResult(CallResult<List<Record>> callResult) {
                        records.add(callResult);
                    }
                });
        assertFalse(records.get(0).isSuccess());
        assertNull(records.get(0).getData());
        assertFalse(BBKAccountManager.getInstance().isLogin());
    }

    @Test
    public void resultSortPicksMatchingHit() throws Exception {
        String raw = "{\"contacts\":[{\"name\":\"Alice\"},{\"name\":\"Bob Stone\"}],\"note\":[{\"text\":\"milk\"}]}";
        JSONObject out = new JSONObject(new ResultSort().resultSort("Bob", "call Bob", new ArrayList<>(), raw, null, 50));
        assertEquals(0, out.getInt("code"));
        assertTrue(out.getBoolean("bestCheck"));
        assertEquals("{\"name\":\"Bob Stone\"}", out.getString("result"));
        assertEquals(1.0, out.getJSONObject("sort").getDouble("contacts"), 0.0);
        assertFalse(new ResultSort().isSupportedCheck("  "));
    }

    @Test
    public void levelMeterMeasuresPcm() {
        new RMSUtil();
        byte[] fullScale = new byte[2048];
        for (int i = 0; i < 1024; i++) {
            short s = (short) (i % 2 == 0 ? 32767 : -32768);
            fullScale[2 * i] = (byte) s;
            fullScale[2 * i + 1] = (byte) (s >> 8);
        }
        assertEquals(0.0, RMSUtil.calculate(fullScale, 1024), 0.01);
        assertEquals(-60.0, RMSUtil.calculate(new byte[2048], 1024), 0.0);
        // Power average of one full-scale block and one silent block is half power, -3 dB.
        assertEquals(-3.01, RMSUtil.getScoreDouble(), 0.01);
    }
}
