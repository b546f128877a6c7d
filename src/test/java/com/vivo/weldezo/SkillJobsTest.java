/*
 * Plays the assistant's side against the skill provider service. After the earbud tests connect
 * their earbud, the test binds TwsSkillProviderService, keeps the binder in a RemoteServiceProxy
 * and calls skills by name with JSON parameters. Each answer comes back as a Bundle whose result
 * string is parsed as a JSON object. connectedEarbudAndSkills runs first in every test: it sets
 * the earbud's features, waits until the program holds the earbud's status, grants the Bluetooth
 * permissions, marks the link connected and binds. Checks read the answer's code or content, and
 * the payload the earbud received under a command key such as 27:304.
 */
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
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.tws.bean.EarbudStatus;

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
import static org.junit.Assert.assertTrue;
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
    // Supplies the connected earbud and its setup and teardown; JUnit builds a new test instance
    // for each test, so each test gets its own.
    final EarbudJobsTest earbudSide = new EarbudJobsTest();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connectEarbud() throws Exception {
        // The earbud is connected before each test and forgotten after it, so every test starts
        // with one connected earbud.
        earbudSide.connectEarbud();
    }

    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    /** The assistant's part: it binds the skill provider service and gets its binder. */
    private RemoteServiceProxy assistantBindsTheSkills() {
        // The proxy starts with no binder; the connection callback below fills it in.
        RemoteServiceProxy skills = new RemoteServiceProxy();
        // The bind names the service's component explicitly, and BIND_AUTO_CREATE creates the
        // service for it.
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
        // Robolectric delivers onServiceConnected through the main looper, so it is idled before
        // returning; without this, skills.binder would still be unset.
        shadowOf(Looper.getMainLooper()).idle();
        return skills;
    }

    /** The assistant asks a skill and gets the answer of the call's callback: code, message and data. */
    private static JsonObject ask(RemoteServiceProxy skills, String skill, String params) throws Exception {
        AtomicReference<Bundle> answer = new AtomicReference<>();
        // The latch is never waited on here: the answer is read as soon as invokeRemote returns,
        // so a missing Bundle makes getString throw NullPointerException.
        skills.invokeRemote(skill, params, null, new WelbeZoCallback.AuthenticatedSyncCallback(answer, new CountDownLatch(1)));
        // getAsJsonObject throws IllegalStateException if the result string is not a JSON object.
        return JsonParser.parseString(answer.get().getString("result")).getAsJsonObject();
    }

    private RemoteServiceProxy connectedEarbudAndSkills(Earbud earbud) throws Exception {
        // The earbud's features: noise control.
        earbud.features = new int[]{2, 1};
        // Blocks until the earbud has received 27:533; only then does the wait for its status
        // start.
        EarbudJobsTest.waitForEarbud(earbud, "27:533");
        // The earbud's answers are handled after it gets the requests: the program holds its
        // attributes and wear state, which the noise shortcut checks, once they are in.
        FirmwareJobsTest.until(() -> {
            // All three parts are needed: a status, its attributes, and a wear state equal to the
            // earbud's earState. until keeps checking them until they hold.
            EarbudStatus status = VivoAdapterService.getInstance().bleHelper.getEarbudStatus2();
            return status != null && status.getAttr() != null && status.getEarState() == earbud.earState;
        });
        // The permissions are granted only after the status is in, just before the skills are
        // bound.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        // The phone reports the earbud's link as connected.
        shadowOf(earbud.device).setConnected(true);
        return assistantBindsTheSkills();
    }

    @Test
    public void theAssistantAsksTheNoiseSkillAndTheEarbudTurnsNoiseReductionOn() throws Exception {
        Earbud earbud = earbudSide.earbud;
        RemoteServiceProxy skills = connectedEarbudAndSkills(earbud);

        // REDUCTION must produce code 0 in the answer and a 27:304 payload of {1, 0} on the
        // earbud.
        JsonObject answer = ask(skills, "switchNoise",
                "{\"option\":{\"_type\":\"TwsOperationEntity\",\"operationInt\":\"REDUCTION\",\"operationDetail\":\"\"}}");
        // The answer can return before the earbud has the command, so the test waits for 27:304
        // before reading its payload.
        EarbudJobsTest.waitForEarbud(earbud, "27:304");

        // The whole answer is the assertion message, so a failure prints it.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        assertArrayEquals(new byte[]{1, 0}, earbud.payloads.get("27:304"));
    }

    @Test
    public void theAssistantAsksTheNoiseSkillToTurnNoiseControlOffAndIsToldItIsOff() throws Exception {
        RemoteServiceProxy skills = connectedEarbudAndSkills(earbudSide.earbud);

        // For CLOSE only the content text is checked, not the code or any payload on the earbud.
        JsonObject answer = ask(skills, "switchNoise",
                "{\"option\":{\"_type\":\"TwsOperationEntity\",\"operationInt\":\"CLOSE\",\"operationDetail\":\"\"}}");

        assertEquals(answer.toString(), app.getString(com.android.vivo.tws.vivotws.R.string.skill_noise_control_is_off),
                answer.getAsJsonObject("data").get("content").getAsString());
    }

    @Test
    public void theNoiseShortcutTakesTheEarphoneAndModeItsQueriesOfferAndTheEarbudTakesTheMode() throws Exception {
        Earbud earbud = earbudSide.earbud;
        RemoteServiceProxy skills = connectedEarbudAndSkills(earbud);

        // earphones takes no parameters and must list exactly one entry, whose entityId is the
        // earbud's address.
        JsonArray earphones = ask(skills, "earphones", null).getAsJsonArray("data");
        assertEquals(1, earphones.size());
        JsonObject earphone = earphones.get(0).getAsJsonObject();
        assertEquals(earbud.device.getAddress(), earphone.get("entityId").getAsString());
        JsonObject mode = null;
        // The loop keeps the last offered mode whose entityId starts with 0,1; mode stays null if
        // none does.
        for (JsonElement offered : ask(skills, "noiseModes", earbud.device.getAddress()).getAsJsonArray("data")) {
            if (offered.getAsJsonObject().get("entityId").getAsString().startsWith("0,1")) {
                mode = offered.getAsJsonObject();
            }
        }
        // Each slot holds the object a query returned, keyed by the name of the skill that
        // produced it.
        JsonObject slots = new JsonObject();
        slots.add("earphones", earphone);
        slots.add("noiseModes", mode);
        JsonObject answer = ask(skills, "noiseShortcut", slots.toString());
        EarbudJobsTest.waitForEarbud(earbud, "27:304");

        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        // The chosen mode must reach the earbud as {0, 1}, the reverse of the REDUCTION test's {1,
        // 0}.
        assertArrayEquals(new byte[]{0, 1}, earbud.payloads.get("27:304"));
    }

    @Test
    public void theBatterySkillTellsTheEarbudsAndCaseLevels() throws Exception {
        Earbud earbud = earbudSide.earbud;
        RemoteServiceProxy skills = connectedEarbudAndSkills(earbud);

        JsonObject answer = ask(skills, "battery", null);

        String text = answer.getAsJsonObject("data").get("content").getAsString();
        // The text only has to contain 80, 70 and 60, in any order and anywhere in it; which level
        // is which is not checked.
        assertTrue(text, text.contains("80") && text.contains("70") && text.contains("60"));
    }
}
