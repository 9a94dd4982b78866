// Stand-in for the device's control service (the receiver app's side of IDeviceService): keeps
// what it is told and answers the version and serial it is made with.
package service;

public class DeviceServiceStandIn extends IDeviceService.Stub {
    public final int version;
    public final String serial;
    public boolean navigationBarHidden;
    public boolean statusBarHidden;
    public boolean rebootAsked;

    private final IPowerService.Stub power = new IPowerService.Stub() {
        @Override
        public int getVersion() {
            return version;
        }

        @Override
        public boolean setNavigationBarHidden(boolean hidden) {
            navigationBarHidden = hidden;
            return true;
        }

        @Override
        public boolean setStatusBarHidden(boolean hidden) {
            statusBarHidden = hidden;
            return true;
        }

        @Override
        public void reboot() {
            rebootAsked = true;
        }
    };

    private final ConfigService.Stub config = new ConfigService.Stub() {
    };

    public DeviceServiceStandIn(int version, String serial) {
        this.version = version;
        this.serial = serial;
    }

    @Override
    public IPowerService getPowerService() {
        return power;
    }

    @Override
    public ConfigService getConfigService() {
        return config;
    }

    @Override
    public String getSerial() {
        return serial;
    }

    @Override
    public String toString() {
        return "version=" + version + " navigationBarHidden=" + navigationBarHidden
                + " statusBarHidden=" + statusBarHidden + " rebootAsked=" + rebootAsked;
    }
}
