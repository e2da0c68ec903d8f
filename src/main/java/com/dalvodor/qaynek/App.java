package com.dalvodor.qaynek;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import app.core.UserSession;

/**
 * The application: starts utilcodex, Fresco and the saved login, and holds the app-wide font and
 * listening flag.
 */
public class App extends Application {

    private static App instance;

    /**
     * The Uyghur font (fonts/ukij_tor.ttf), loaded by the splash outside Chinese mode; null keeps
     * the system font.
     */
    public static Typeface typeface;

    /**
     * True while the listening page is in the background with its notification: its exitPage sets
     * it, and it is cleared whenever that page is shown again.
     */
    public static boolean listeningInBackground;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // Fresco without its native code (Java memory chunks and transcoder), so images also load
        // where its .so files are missing.
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build(), null, false);
        // Restores the saved login into AppConfig.token before the first screen reads it.
        UserSession.holder.getInstance().restore();
    }
}
