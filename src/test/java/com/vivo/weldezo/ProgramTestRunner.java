package com.vivo.weldezo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with one change: Robolectric loads every class under "kotlin." outside its
 * sandbox, as the Kotlin library's. The program keeps a few classes of its own in those packages
 * (kotlin.collections.CollectionShortcuts and the like); they load inside the sandbox like the rest of the
 * program, or they meet a second copy of the android classes.
 */
public class ProgramTestRunner extends RobolectricTestRunner {
    public ProgramTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * With -Dscreenshots (and -Drobolectric.graphicsMode=NATIVE), saves each window that a test
     * leaves open to target/screenshots/&lt;class&gt;.&lt;test&gt;-&lt;n&gt;.png before its @After steps run.
     */
    @Override
    protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError {
        return new HelperTestRunner(bootstrappedTestClass) {
            @Override
            protected Statement methodInvoker(FrameworkMethod method, Object test) {
                Statement invoker = super.methodInvoker(method, test);
                if (System.getProperty("screenshots") == null) {
                    return invoker;
                }
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        invoker.evaluate();
                        Method save = Class.forName(StartProgram.class.getName(), true, test.getClass().getClassLoader())
                                .getDeclaredMethod("saveWindows", String.class);
                        save.setAccessible(true);
                        save.invoke(null, test.getClass().getSimpleName() + "." + method.getName());
                    }
                };
            }
        };
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new ProgramConfiguration(super.createClassLoaderConfig(method));
    }

    static final class ProgramConfiguration extends InstrumentationConfiguration {
        ProgramConfiguration(InstrumentationConfiguration config) {
            super(field(config, "classNameTranslations"), field(config, "interceptedMethods"),
                    field(config, "instrumentedPackages"), field(config, "instrumentedClasses"),
                    field(config, "classesToNotAcquire"), field(config, "packagesToNotAcquire"),
                    field(config, "classesToNotInstrument"), field(config, "packagesToNotInstrument"),
                    field(config, "classesToNotInstrumentRegex"));
        }

        @Override
        public boolean shouldAcquire(String name) {
            if (super.shouldAcquire(name)) {
                return true;
            }
            // The program's classes come from the build's class folder, the Kotlin library from a jar.
            URL url = name.startsWith("kotlin.")
                    ? ProgramTestRunner.class.getClassLoader().getResource(name.replace('.', '/') + ".class") : null;
            return url != null && "file".equals(url.getProtocol());
        }

        // Robolectric keeps one sandbox per configuration: a plain runner's sandbox is not this one.
        @Override
        public boolean equals(Object other) {
            return other instanceof ProgramConfiguration && super.equals(other);
        }

        @Override
        public int hashCode() {
            return super.hashCode() + 1;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(InstrumentationConfiguration config, String name) {
        try {
            Field field = InstrumentationConfiguration.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
