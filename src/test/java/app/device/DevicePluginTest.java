/*
 * These tests drive the device plugin through Engine, which clears the DeviceManager singleton,
 * binds the device service or makes binding fail, attaches the plugin and runs the main looper
 * before any call is made. Each test builds a fresh Engine and reads the reply to each method
 * call. The shell, display and cash drawer tests read and write files under sys, relative to the
 * working directory. DeviceConstants.packageName is static, so the value from the most recent
 * Engine start is the one in effect.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import device.control.DeviceConstants;
import device.control.DeviceManager;
import service.DeviceServiceStandIn;

/** Runs in a copy of stubs/sysfs (surefire's working directory, target/device). */
@RunWith(RobolectricTestRunner.class)
public class DevicePluginTest {
    private static final String RECEIVER = "com.ys.ys_receiver";
    private static final String FALLBACK = "com.yishengkj.achieve";

    /**
     * Robolectric keeps every intent the application broadcast in the order sent, so index 0 is
     * the first broadcast since this Engine's application was created.
     */
    private List<Intent> broadcasts(Engine engine) {
        return shadowOf(engine.app).getBroadcastIntents();
    }

    @Test
    public void platformVersionShellCommandAndDetach() {
        // A null service makes the bind fail, and a null listener skips setReadyListener.
        Engine engine = new Engine(null, null);
        assertEquals("Android 2021-09-02", engine.call("getPlatformVersion"));
        assertEquals("a\nb", engine.call("executeCommand", "command", "echo a; echo b"));
        assertEquals("not implemented", engine.call("getBatteryLevel"));
        // After detaching, even a method that answered a moment ago is expected to reply as not
        // implemented.
        engine.plugin.onDetachedFromEngine(engine.binding);
        assertEquals("not implemented", engine.call("getPlatformVersion"));
    }

    @Test
    public void serialFromBoundServiceElseEmpty() {
        // A one-element array lets the lambda count calls, because lambdas can only capture
        // effectively final locals.
        int[] ready = new int[1];
        Engine bound = new Engine(new DeviceServiceStandIn(4, "SN123"), () -> ready[0]++);
        assertEquals("SN123", bound.call("getSerialNumber"));
        // The ready listener must have fired exactly once by the time the Engine constructor has
        // finished running the main looper.
        assertEquals(1, ready[0]);
        // With no bound service, the serial number falls back to an empty string instead of an
        // error.
        assertEquals("", new Engine(null, null).call("getSerialNumber"));
    }

    @Test
    public void displayConfigReadAndWritten() throws Exception {
        Engine engine = new Engine(null, null);
        // This relies on find printing exactly one path for the eeprom file.
        Path eeprom = Path.of(ShellUtils.INSTANCE.execute("find ./sys -name eeprom"));
        Files.writeString(eeprom, "lcd=800x480\n");
        assertEquals("lcd=800x480", engine.call("getDisplayConfig"));
        // A successful update replies with null, and the quotes inside the config reach the file
        // unchanged; the write adds a trailing newline that the read drops again.
        assertNull(engine.call("updateDisplayConfig", "config", "lcd=1024x600 'rot=90'"));
        assertEquals("lcd=1024x600 'rot=90'\n", Files.readString(eeprom));
        assertEquals("lcd=1024x600 'rot=90'", engine.call("getDisplayConfig"));
    }

    @Test
    public void cashDrawerOpensElseErrorReply() throws Exception {
        Engine engine = new Engine(null, null);
        // Before replying, the open has written 42 to the gpio export file and set that pin's
        // direction to out.
        assertEquals("Opened", engine.call("openCashDrawer"));
        assertEquals("42", Files.readString(Path.of("sys/class/gpio/export")));
        assertEquals("out", Files.readString(Path.of("sys/class/gpio/gpio42/direction")));

        File pin = new File("sys/class/gpio/gpio42");
        File moved = new File("sys/class/gpio/gpio42.away");
        // Moving the pin directory away makes its files unreachable, so the next open fails.
        assertTrue(pin.renameTo(moved));
        try {
            assertEquals("error Error: Failed to open cash drawer", engine.call("openCashDrawer"));
            // The first open's second write, a second later, fails too; its call was answered already.
            Thread.sleep(1500);
            // Exactly two replies prove that the late failure of the first open sent no second
            // reply.
            assertEquals(List.of("Opened", "error Error: Failed to open cash drawer"), engine.replies);
        } finally {
            // The directory is restored even if an assertion fails, so later tests still find
            // gpio42.
            assertTrue(moved.renameTo(pin));
        }
    }

    @Test
    public void barsAndRebootThroughServiceAboveVersion3() {
        DeviceServiceStandIn service = new DeviceServiceStandIn(4, "SN");
        Engine engine = new Engine(service, null);
        engine.call("setSystemNavigationBar", "visible", false);
        engine.call("setSystemStatusBar", "visible", false);
        assertTrue(service.navigationBarHidden);
        assertTrue(service.statusBarHidden);
        // Above version 3, the bars go through the service and no broadcast is sent.
        assertTrue(broadcasts(engine).isEmpty());
        engine.call("rebootDevice");
        assertTrue(service.rebootAsked);
        // A reboot both asks the service and broadcasts the reboot action.
        assertEquals("android.intent.action.reboot", broadcasts(engine).get(0).getAction());
    }

    @Test
    public void barsAndRebootThroughBroadcastsAtVersion3() {
        DeviceServiceStandIn service = new DeviceServiceStandIn(3, "SN");
        Engine engine = new Engine(service, null);
        engine.call("setSystemNavigationBar", "visible", false);
        engine.call("setSystemStatusBar", "visible", false);
        // Hiding the status bar sets this property to 1, and showing it sets it back to 0.
        assertEquals("1", SystemProperties.get("persist.sys.hidetopbar"));
        engine.call("setSystemStatusBar", "visible", true);
        assertEquals("0", SystemProperties.get("persist.sys.hidetopbar"));
        engine.call("setSystemNavigationBar", "visible", true);
        engine.call("rebootDevice");
        assertFalse(service.navigationBarHidden || service.statusBarHidden || service.rebootAsked);
        String[] actions = {"android.action.adtv.hideNavigationBar", "com.ys.hideStatusBarWindow",
                "com.ys.showStatusBarWindow", "android.action.adtv.showNavigationBar", "android.intent.action.reboot"};
        // At version 3, the broadcasts follow the call order, and each one is addressed to the
        // fallback package because the receiver package is not installed.
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], broadcasts(engine).get(i).getAction());
            assertEquals(FALLBACK, broadcasts(engine).get(i).getPackage());
        }
    }

    @Test
    public void receiverPackageChosenByWhatIsInstalled() {
        Engine first = new Engine(null, null);
        assertEquals(FALLBACK, DeviceConstants.packageName);
        PackageInfo receiver = new PackageInfo();
        receiver.packageName = RECEIVER;
        shadowOf(first.app.getPackageManager()).installPackage(receiver);
        // A second start picks the receiver package once it is installed.
        new Engine(null, null);
        assertEquals(RECEIVER, DeviceConstants.packageName);
    }

    @Test
    public void modelContaining312xMapsToRk3128() {
        // Any model containing 312x is reported as rk3128.
        ShadowBuild.setModel("px312x_board");
        assertEquals("rk3128", DeviceManager.getInstance(new Engine(null, null).app).getModel());
    }
}
