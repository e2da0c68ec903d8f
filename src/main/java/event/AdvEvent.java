package event;

import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder;

/** An ad of the given placement was shown, closed or failed. */
public class AdvEvent {

    public final TTAdManagerHolder.AdvType type;
    public final TTAdManagerHolder.AdvState state;

    public AdvEvent(TTAdManagerHolder.AdvType type, TTAdManagerHolder.AdvState state) {
        this.type = type;
        this.state = state;
    }
}
