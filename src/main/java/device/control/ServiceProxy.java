package device.control;

import android.os.RemoteException;

import service.IPowerService;

/**
 * Every call returns 0, false or nothing when no remote is set or the call throws, so a failure
 * looks like a plain false.
 */
public class ServiceProxy {
	private IPowerService remote;

	public int getVersion() {
		// Returning 0 keeps DeviceManager on its broadcast fallback.
		if (this.remote == null) return 0;
		try {
			return this.remote.getVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}


	public boolean setNavBarHidden(boolean hidden) {
		if (this.remote == null) return false;
		try {
			return this.remote.setNavigationBarHidden(hidden);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean setTopBarHidden(boolean hidden) {
		if (this.remote == null) return false;

		try {
			return this.remote.setStatusBarHidden(hidden);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void reboot() {
		if (this.remote == null) return;
		try {
			this.remote.reboot();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	public void setRemote(IPowerService remote) {
		this.remote = remote;
	}
}
