/*
 * Shows pull-to-refresh progress as one centred line of text. The constructor builds a TextView
 * with the light home text colour and 16 dp padding above and below. The refresh layout's state
 * callback then swaps the string resource as the gesture moves from pulling, to release, to
 * refreshing, to finished.
 */
package widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvodor.qaynek.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import util.ColorResources;
import util.DensityUtil;

/** The pull-to-refresh header: one line of text that follows the refresh state. */
public class RefreshHeader extends SimpleComponent implements com.scwang.smart.refresh.layout.api.RefreshHeader {
    /**
     * The header's only child; state changes touch nothing but its text.
     */
    private final TextView text;

    /**
     * Passes a null attribute set and style 0, so nothing is read from XML. The text starts on the
     * pull prompt, which matches the first listed state a pull reaches.
     */
    public RefreshHeader(Context context) {
        super(context, null, 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(ColorResources.getColor(R.color.home_text_light));
        text.setText(R.string.refresh_pull);
        int padding = DensityUtil.dp(16);
        text.setPadding(0, padding, 0, padding);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Any state not listed here leaves the last text in place. So the done text stays up until
        // one of the four listed states arrives.
        switch (newState) {
            case PullDownToRefresh:
                text.setText(R.string.refresh_pull);
                break;
            case ReleaseToRefresh:
                text.setText(R.string.refresh_release);
                break;
            case Refreshing:
                text.setText(R.string.refresh_loading);
                break;
            case RefreshFinish:
                text.setText(R.string.refresh_done);
                break;
            default:
                break;
        }
    }
}
