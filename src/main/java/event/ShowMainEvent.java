package event;

/** The login flow returns to the main screen. */
public class ShowMainEvent {
}
