package com.vivo.weldezo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The manifest's components and the library resources that aapt packs: the launcher screen, the
 * device page reached by action, the provider authorities, and AndroidX/Material widgets built
 * under the application theme. A plain Application keeps the program's own start-up out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestResourcesTest {

    /** A screen under the manifest's application theme. */
    public static class ThemedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(getApplicationInfo().theme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void launcherAndDevicePageResolve() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        assertEquals("com.vivo.weldezo.home.guide.ThirdAppGuideActivity", launch.getComponent().getClassName());

        Intent detail = new Intent("com.vivo.btsettings.third.app.DEVICE_DETAIL").setPackage(context.getPackageName());
        ResolveInfo info = pm.resolveActivity(detail, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals("com.vivo.tws.settings.home.view.HomeActivity", info.activityInfo.name);

        ProviderInfo features = pm.resolveContentProvider("com.vivo.tws.features.provider", 0);
        assertEquals("com.vivo.provider.TwsProvider", features.name);
        ProviderInfo vipc = pm.resolveContentProvider(context.getPackageName() + ".vipc", 0);
        assertEquals("com.vivo.vipc.producer.provider.VipcProvider", vipc.name);
    }

    @Test
    public void libraryWidgetsBuildUnderTheApplicationTheme() {
        ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        assertEquals(R.style.Theme_WeldeZo, activity.getApplicationInfo().theme);

        // AppCompat reads its theme attributes through androidx.appcompat.R.styleable.AppCompatTheme.
        TypedArray a = activity.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        assertTrue(a.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_colorAccent));
        a.recycle();

        // Chip and MaterialButton refuse a theme that is not MaterialComponents.
        Chip chip = new Chip(activity);
        chip.setText("ANC");
        assertNotNull(chip.getChipBackgroundColor());
        MaterialButton button = new MaterialButton(activity);
        assertNotNull(button.getBackgroundTintList());

        // A colour selector goes through androidx.core's inflater, which reads ColorStateListItem.
        ColorStateList list = AppCompatResources.getColorStateList(activity,
                androidx.appcompat.R.color.abc_primary_text_material_light);
        assertTrue(list.isStateful());
    }
}
