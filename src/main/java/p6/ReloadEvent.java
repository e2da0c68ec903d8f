package p6;

/** Asks the main screen to reload the home page. */
public class ReloadEvent {
}
