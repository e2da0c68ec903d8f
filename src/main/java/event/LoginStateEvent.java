package event;

/** The user info was refreshed. */
public class LoginStateEvent {
}
