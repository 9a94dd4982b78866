package service;

import service.IPowerService;
import service.ConfigService;

interface IDeviceService {
    IPowerService getPowerService();
    ConfigService getConfigService();
    String getSerial();
}
