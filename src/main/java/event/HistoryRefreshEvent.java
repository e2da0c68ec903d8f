package event;

/** Asks the history tab to reload. */
public class HistoryRefreshEvent {
}
