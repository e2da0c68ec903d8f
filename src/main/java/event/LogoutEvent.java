package event;

/** The user logged out or the session expired. */
public class LogoutEvent {
}
