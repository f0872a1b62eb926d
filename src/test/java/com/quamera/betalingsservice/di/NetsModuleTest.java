/*
 * Checks that the application's RoboGuice injector can build every key NetsModule declares. The
 * module's elements are read with Guice's Elements SPI, so no injector is made from the module
 * alone, and each binding's key is then asked of the app injector.
 */
package com.quamera.betalingsservice.di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.inject.Binding;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.spi.Element;
import com.google.inject.spi.Elements;
import com.quamera.betalingsservice.di.module.NetsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/**
 * The injector BetalingApp makes from NetsModule gives an instance for every key the module binds.
 */
@RunWith(RobolectricTestRunner.class)
public class NetsModuleTest {

    @Test
    public void appInjectorGivesEachTypeNetsModuleBinds() {
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        // Bindings are counted so that the last assertion fails when the module yields no Binding
        // elements, which would otherwise let the loop pass without checking anything.
        int keys = 0;
        for (Element element : Elements.getElements(new NetsModule())) {
            if (element instanceof Binding) {
                Key<?> key = ((Binding<?>) element).getKey();
                // The key's text is the failure message, so a failing run names the binding it
                // could not build.
                assertNotNull(key.toString(), injector.getInstance(key));
                keys++;
            }
        }
        assertTrue("NetsModule binds nothing", keys > 0);
    }
}
