package event;

/** The login screen was closed; toMain asks the login screens to return to the main screen. */
public class CloseEvent {

    public boolean toMain;
}
