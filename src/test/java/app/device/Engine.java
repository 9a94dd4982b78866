package app.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.control.DeviceManager;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import service.DeviceServiceStandIn;
import service.IDeviceService;

/** Does the Flutter engine's part for the tests and the example. */
public final class Engine {
    /** The plugin's channel name as this copy holds it. */
    private static final String CHANNEL = "";

    public final Application app = RuntimeEnvironment.getApplication();
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final DevicePlugin plugin = new DevicePlugin();
    public final FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, messenger);
    /** Every reply the plugin has sent, late ones included. */
    public final List<Object> replies = Collections.synchronizedList(new ArrayList<>());

    public Engine(DeviceServiceStandIn service, DeviceManager.ReadyListener listener) {
        // Each engine is a new start of the app.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        if (service == null) shadowOf(app).declareActionUnbindable(IDeviceService.class.getName());
        else shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "DeviceService"), service);
        plugin.onAttachedToEngine(binding);
        if (listener != null) DeviceManager.getInstance(app).setReadyListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a call and returns its reply: the value, "error CODE: MESSAGE" or "not implemented". */
    public Object call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        messenger.send(CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) {
                replies.add(result);
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies.add("error " + errorCode + ": " + errorMessage);
            }

            public void notImplemented() {
                replies.add("not implemented");
            }
        });
        return replies.get(replies.size() - 1);
    }
}
