package event;

/** A pay request failed. */
public class RefreshEvent3 {
}
