package p6;

/** Asks the main screen to show the sign-in dialog. */
public class SignEvent {
}
