package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Stand-in for the GroMore `MediationAdSlot` and its builder: the extras for mediated networks are
 * accepted; the stand-in mediates nothing, so they have no effect.
 */
public final class MediationAdSlot {
    private MediationAdSlot() {
    }

    public static class Builder {
        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
