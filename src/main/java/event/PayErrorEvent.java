package event;

/** A pay request failed. */
public class PayErrorEvent {
}
