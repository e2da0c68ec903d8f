/*
 * Wraps the shared PreferenceHelper in one shared instance and reads each setting under its own
 * key, with a default for a key that was never written. PageMode and VoiceType are stored by
 * constant name and read back through valueOf, so renaming a constant leaves an older stored value
 * that fails to parse.
 */
package com.dalvodor.qaynek.model.local;

import page.PageMode;
import util.PreferenceHelper;
import voice.VoiceType;

/**
 * The reader's and the listener's settings, kept in the preferences. The text size is in sp
 * (15 to 30).
 */
public class ReadSettingManager {
    private static final ReadSettingManager INSTANCE = new ReadSettingManager();
    private final PreferenceHelper prefs = PreferenceHelper.getInstance();

    public static ReadSettingManager getInstance() {
        return INSTANCE;
    }

    public boolean isBrightnessAuto() {
        // On by default until setAutoBrightness(false) stores otherwise.
        return prefs.getBoolean("read_brightness_auto", true);
    }

    public void setAutoBrightness(boolean auto) {
        prefs.putBoolean("read_brightness_auto", auto);
    }

    /** 0 to 255. */
    public int getBrightness() {
        // 128 when never stored, about the middle of the range.
        return prefs.getInt("read_brightness", 128);
    }

    public boolean isFullScreen() {
        return prefs.getBoolean("read_full_screen", false);
    }

    public boolean isNightMode() {
        return prefs.getBoolean("read_night_mode", false);
    }

    public void setNightMode(boolean nightMode) {
        prefs.putBoolean("read_night_mode", nightMode);
    }

    public int getTextSize() {
        // 20 sp when never stored; setTextSize stores the value as given, so callers keep it
        // within 15 to 30.
        return prefs.getInt("read_text_size", 20);
    }

    public void setTextSize(int textSize) {
        prefs.putInt("read_text_size", textSize);
    }

    public PageMode getPageMode() {
        return PageMode.valueOf(prefs.getString("read_page_mode", PageMode.SIMULATION.name()));
    }

    public void setPageMode(PageMode pageMode) {
        prefs.putString("read_page_mode", pageMode.name());
    }

    public boolean isVolumeTurnPage() {
        return prefs.getBoolean("read_volume_turn_page", true);
    }

    public VoiceType getVoiceType() {
        return VoiceType.valueOf(prefs.getString("listen_voice_type", VoiceType.WOMAN.name()));
    }
}
