package device.control;

import android.os.Environment;

public class DeviceConstants {

    /**
     * Read once, when the class loads.
     */
    public static final String storagePath = Environment.getExternalStorageDirectory().getPath();


    /**
     * Not final: DeviceManager's constructor replaces it based on which receiver package is
     * installed.
     */
    public static String packageName = "com.ys.ys_receiver";

    public static final String[] sysNodes = new String[]{
            "/sys/devices/misc_power_en.22/key",
            "/sys/class/display/HDMI/enable",
    };

    public static final String[] noPaths = new String[]{};

}
