package adstandin;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in helper shared by the ad SDK stand-ins (Pangle/CSJ `com.bytedance.sdk.openadsdk.*` and
 * Tencent GDT `com.qq.e.*`); it is no vendor class. Ads are a service that is not rebuilt here:
 * - every callback is posted on the main looper (a Robolectric test idles it, e.g.
 *   `shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))`); loads answer after LOAD_DELAY_MS;
 * - a load fails when its code id / position id is empty or starts with "fail" (a test or the
 *   server's ad config chooses this), and succeeds otherwise;
 * - an ad is a plain placeholder: an amber box saying "广告 Ad" with a close or skip control;
 * - a full-screen or reward video "plays" for VIDEO_MS; a splash counts down SPLASH_SECONDS.
 */
public final class AdStandIn {
    public static final long LOAD_DELAY_MS = 100;
    public static final long VIDEO_MS = 5000;
    public static final int SPLASH_SECONDS = 3;

    private AdStandIn() {
    }

    public static boolean fails(String codeId) {
        return codeId == null || codeId.trim().isEmpty() || codeId.startsWith("fail");
    }

    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static FrameLayout placeholder(Context context, String kind) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(0xFFFFC107);
        TextView label = new TextView(context);
        label.setText("广告 Ad\n" + kind);
        label.setTextColor(0xFF212121);
        label.setTextSize(18);
        label.setGravity(Gravity.CENTER);
        box.addView(label, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        return box;
    }

    /** A control in the top-right corner of the placeholder ("关闭 ×", "跳过 3"). */
    public static TextView control(FrameLayout box, String text, View.OnClickListener listener) {
        TextView control = new TextView(box.getContext());
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x99000000);
        int pad = (int) (8 * box.getResources().getDisplayMetrics().density);
        control.setPadding(pad, pad / 2, pad, pad / 2);
        control.setOnClickListener(listener);
        box.addView(control, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return control;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Runs the action once, when the view is first attached to a window (the ad's impression). */
    public static void onFirstAttach(View view, Runnable action) {
        if (view.isAttachedToWindow()) {
            view.post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A full-screen video ad being shown: a placeholder over the activity's content. */
    public static final class FullScreen {
        public interface Events {
            void onShow();

            void onClick();

            void onComplete();

            /** Called once, when the close control is used; completed tells if the video ended. */
            void onClose(boolean completed);
        }

        private final Handler handler = mainHandler();
        private FrameLayout box;
        private Events events;
        private boolean completed;
        private boolean closed;

        public void show(Activity activity, String kind, Events events) {
            this.events = events;
            box = placeholder(activity, kind);
            box.setOnClickListener(v -> events.onClick());
            control(box, "关闭 ×", v -> close());
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(box, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            handler.post(events::onShow);
            handler.postDelayed(() -> {
                completed = true;
                events.onComplete();
            }, VIDEO_MS);
        }

        public void close() {
            if (closed || events == null) return;
            closed = true;
            dismiss();
            events.onClose(completed);
        }

        public void dismiss() {
            handler.removeCallbacksAndMessages(null);
            remove(box);
        }
    }

    /** A splash ad: shows when attached, counts down each second, closes at 0 or on skip. */
    public static final class Splash {
        public interface Events {
            void onShow();

            void onTick(long millisLeft);

            void onClick();

            void onClose(boolean skipped);
        }

        private final Handler handler = mainHandler();
        private final FrameLayout view;
        private final TextView skip;
        private Events events;
        private int secondsLeft = SPLASH_SECONDS;
        private boolean closed;

        public Splash(Context context) {
            view = placeholder(context, "开屏 Splash");
            view.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            skip = control(view, "", v -> close(true));
            showSeconds();
            view.setOnClickListener(v -> {
                if (events != null) events.onClick();
            });
        }

        public View getView() {
            return view;
        }

        public void start(Events events) {
            this.events = events;
            onFirstAttach(view, () -> {
                if (closed) return;
                events.onShow();
                events.onTick(secondsLeft * 1000L);
                handler.postDelayed(this::tick, 1000);
            });
        }

        private void tick() {
            secondsLeft--;
            showSeconds();
            if (secondsLeft <= 0) {
                close(false);
                return;
            }
            events.onTick(secondsLeft * 1000L);
            handler.postDelayed(this::tick, 1000);
        }

        private void showSeconds() {
            skip.setText("跳过 " + secondsLeft);
        }

        public void close(boolean skipped) {
            if (closed || events == null) return;
            closed = true;
            handler.removeCallbacksAndMessages(null);
            events.onClose(skipped);
        }

        public void destroy() {
            closed = true;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
