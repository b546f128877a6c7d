package com.vivo.weldezo;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vivo.tws.vivotws.skills.TwsSkillProviderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import welbezo.aidl.RemoteServiceProxy;
import welbezo.aidl.WelbeZoCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The skills that the phone's assistant asks for: the assistant's part is the example here, binding
 * the skill provider service and calling a skill through its binder, with the stand-in earbud of
 * EarbudJobsTest connected (a sandbox of its own).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "com.android.vivo.tws.vivotws.skills")
public class SkillJobsTest {
    final EarbudJobsTest earbudSide = new EarbudJobsTest();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connectEarbud() throws Exception {
        earbudSide.connectEarbud();
    }

    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    /** The assistant's part: it binds the skill provider service and gets its binder. */
    private RemoteServiceProxy assistantBindsTheSkills() {
        RemoteServiceProxy skills = new RemoteServiceProxy();
        app.bindService(new Intent().setComponent(new ComponentName(app, TwsSkillProviderService.class)),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        skills.binder = service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        return skills;
    }

    @Test
    public void theAssistantAsksTheNoiseSkillAndTheEarbudTurnsNoiseReductionOn() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud's features: noise control.
        earbud.features = new int[]{2, 1};
        EarbudJobsTest.waitForEarbud(earbud, "27:533");
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");

        AtomicReference<Bundle> answer = new AtomicReference<>();
        assistantBindsTheSkills().invokeRemote("switchNoise",
                "{\"option\":{\"_type\":\"TwsOperationEntity\",\"operationInt\":\"REDUCTION\",\"operationDetail\":\"\"}}",
                null, new WelbeZoCallback.AuthenticatedSyncCallback(answer, new CountDownLatch(1)));
        EarbudJobsTest.waitForEarbud(earbud, "27:304");

        assertEquals(answer.get().getString("result"), 0, answer.get().getInt("retCode"));
        assertArrayEquals(new byte[]{1, 0}, earbud.payloads.get("27:304"));
    }
}
