package app.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import service.DeviceServiceStandIn;

/**
 * The example: does the engine's part with the calls given on the command line, e.g.
 * mvn -q test -Dtest=PluginExample -DserviceVersion=4 -Dcalls="getSerialNumber;setSystemStatusBar,visible=false"
 * Calls are separated by ';', a call's arguments by ','; true and false are sent as booleans.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void run() {
        DeviceServiceStandIn service = new DeviceServiceStandIn(
                Integer.parseInt(System.getProperty("serviceVersion", "4")), "EXAMPLE-SERIAL");
        Engine engine = new Engine(service, () -> System.out.println("device service connected"));
        for (String call : System.getProperty("calls", "getPlatformVersion").split(";")) {
            String[] parts = call.split(",");
            Object[] arguments = new Object[2 * (parts.length - 1)];
            for (int i = 1; i < parts.length; i++) {
                String[] pair = parts[i].split("=", 2);
                arguments[2 * i - 2] = pair[0];
                arguments[2 * i - 1] = pair[1].matches("true|false") ? Boolean.valueOf(pair[1]) : pair[1];
            }
            System.out.println(call + " -> " + engine.call(parts[0], arguments));
        }
        for (Intent intent : shadowOf(engine.app).getBroadcastIntents()) {
            System.out.println("broadcast " + intent.getAction() + " to " + intent.getPackage());
        }
        System.out.println("device service: " + service);
    }
}
