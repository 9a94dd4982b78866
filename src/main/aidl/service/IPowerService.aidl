package service;

interface IPowerService {
    int getVersion();
    boolean setNavigationBarHidden(boolean hidden);
    boolean setStatusBarHidden(boolean hidden);
    void reboot();
}
