package com.qq.e.comm.managers.setting;

/**
 * Stand-in for Tencent GDT `GlobalSetting`: the channel and the mediation switch are accepted and
 * have no effect on the plain stand-in ads.
 */
public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setChannel(int channel) {
    }

    public static void setEnableMediationTool(boolean enable) {
    }
}
