package event;

/** Login state changed; msg "401" means the server ended the session. */
public class RefreshEvent {

    public final String msg;

    public RefreshEvent(String msg) {
        this.msg = msg;
    }
}
