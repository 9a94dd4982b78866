package device.control;

import service.ConfigService;

public class ServiceHolder {

	private ConfigService service;

	/**
	 * Called from DeviceManager on every service connection; a later call replaces the earlier
	 * service.
	 */
	public void setService(ConfigService service) {
		this.service = service;
	}

}
