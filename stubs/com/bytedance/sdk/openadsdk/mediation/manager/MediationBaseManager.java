package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.function.BooleanSupplier;

/**
 * Stand-in for the GroMore mediation manager that `getMediationManager()` returns on full-screen,
 * reward and splash ads: isReady is true while the ad is loaded and not yet shown or destroyed;
 * destroy takes the ad down.
 */
public final class MediationBaseManager {
    private final BooleanSupplier ready;
    private final Runnable destroy;

    public MediationBaseManager(BooleanSupplier ready, Runnable destroy) {
        this.ready = ready;
        this.destroy = destroy;
    }

    public boolean isReady() {
        return ready.getAsBoolean();
    }

    public void destroy() {
        destroy.run();
    }
}
