package device.control;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import service.IDeviceService;
import util.SystemProperties;

/**
 * Singleton that uses the bound remote service when its version is above 3, and otherwise falls
 * back to broadcasts to DeviceConstants.packageName.
 */
public class DeviceManager {
    private Context context;
    private ReadyListener listener;

    private boolean enabled = true;

    private ServiceProxy proxy = new ServiceProxy();
    private ServiceHolder holder = new ServiceHolder();
    private IDeviceService remote;
    private int serviceVersion;

    private static DeviceManager instance;


    public String getModel() {
        String model = Build.MODEL;
        if (model.contains("312x")) {
            model = "rk3128";
        }
        return model;
    }


    public String getBuildDate() {
        return "2021-09-02";
    }

    private DeviceManager(Context context) {
        this.context = context;
        try {
            // Checks whether the first receiver package is installed. If the lookup throws,
            // broadcasts go to the fallback package instead.
            ApplicationInfo ai = context.getPackageManager().
                    getApplicationInfo("com.ys.ys_receiver",
                            PackageManager.GET_META_DATA);
            context.getPackageManager().getApplicationLabel(ai);

            DeviceConstants.packageName = "com.ys.ys_receiver";
        } catch (PackageManager.NameNotFoundException e) {
            DeviceConstants.packageName = "com.yishengkj.achieve";
        }
        Intent intent = new Intent(IDeviceService.class.getName());
        intent.setPackage(DeviceConstants.packageName);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    private void broadcastAction(String action) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            // From API level 26, implicit broadcasts no longer reach manifest receivers, so the
            // intent is limited to the receiver package.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                intent.setPackage(DeviceConstants.packageName);
            context.sendBroadcast(intent);
        }
    }


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remote = IDeviceService.Stub.asInterface(service);
            try {
                // If any remote call throws, serviceVersion keeps its previous value (0 at first),
                // so callers take the broadcast path. The listener is still notified.
                proxy.setRemote(remote.getPowerService());
                holder.setService(remote.getConfigService());
                serviceVersion = proxy.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (listener != null) listener.onReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only remote is cleared; proxy and serviceVersion keep their last values.
            remote = null;
        }
    };


    @SuppressLint("MissingPermission")
    public String getSerial() {
        String serial;
        // From API level 28 the serial comes from the remote service. The result is an empty
        // string when unbound or when the call throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (remote != null) {
                try {
                    serial = remote.getSerial();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    serial = "";
                }
            } else {
                serial = "";
            }
        } else {
            serial = Build.SERIAL;
        }
        return serial;
    }


    public boolean setNavigationBar(boolean hide) {
        // The broadcast path returns true without knowing whether the bar changed.
        if (enabled && serviceVersion > 3) return proxy.setNavBarHidden(hide);
        Intent intent = new Intent();
        intent.setPackage(DeviceConstants.packageName);
        String action = !hide ? "android.action.adtv.showNavigationBar" : "android.action.adtv.hideNavigationBar";
        intent.setAction(action);
        context.sendBroadcast(intent);
        return true;
    }

    public boolean setTopBarHidden(boolean hide) {
        if (enabled && serviceVersion > 3) return proxy.setTopBarHidden(hide);
        else {
            Intent intent;
            String hideBar = "persist.sys.hidetopbar";
            if (hide) {
                // true writes "1" and sends the hide action; false writes "0" and sends the show
                // action.
                SystemProperties.set(hideBar, "1");

                // px30_e and API levels above 27 use the package-scoped action; all others use the
                // unscoped one.
                if (getModel().equals("px30_e") || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    intent = new Intent("com.ys.hideStatusBarWindow");
                    intent.setPackage(DeviceConstants.packageName);
                } else {
                    intent = new Intent("android.intent.action.hideStatusBarWindow");
                }
            } else {
                SystemProperties.set(hideBar, "0");
                if (getModel().equals("px30_e") || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    intent = new Intent("com.ys.showStatusBarWindow");
                    intent.setPackage(DeviceConstants.packageName);
                } else {
                    intent = new Intent("android.intent.action.showStatusBarWindow");
                }
            }
            context.sendBroadcast(intent);

            return true;
        }
    }

    public void reboot() {
        if (enabled && serviceVersion > 3) {
            proxy.reboot();
        }
        // Sent on both paths, even after the service reboot call.
        broadcastAction("android.intent.action.reboot");
    }


    public void setReadyListener(ReadyListener listener) {
        this.listener = listener;
    }

    public interface ReadyListener {
        void onReady();
    }
}
