/*
 * Declares a GlideModule whose two callbacks do nothing and passes its class name to
 * FontCallbackAndHelpers.loadGlideModule.
 */
package com.bumptech.glide;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.module.GlideModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program's own helpers kept in the image library's package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontCallbackAndHelpersTest {

    /** A module as a manifest names one. */
    public static final class Module implements GlideModule {
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
        }

        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
        }
    }

    /**
     * Nothing is asserted; the test passes as long as loadGlideModule returns without throwing for
     * this class name.
     */
    @Test
    public void aGlideModuleClassLoads() {
        FontCallbackAndHelpers.loadGlideModule(Module.class.getName());
    }
}
