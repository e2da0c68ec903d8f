package com.qq.e.ads.cfg;

/**
 * Stand-in for Tencent GDT `VideoOption` and its builder. Only the auto-play policy is used (2 =
 * never: the native video waits for resumeVideo; any other value plays once ready); the stand-in
 * video has no sound and no progress bar, so the other options have no effect.
 */
public class VideoOption {
    private final int autoPlayPolicy;

    private VideoOption(int autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {
        private int autoPlayPolicy;

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(autoPlayPolicy);
        }
    }
}
