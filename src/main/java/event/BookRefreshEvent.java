package event;

/** A book was bought or recharged: its chapters and unlock state are reloaded. */
public class BookRefreshEvent {
}
