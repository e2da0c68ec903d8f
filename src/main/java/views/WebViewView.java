package views;

/** The web page host; the page talks to it through WebContainer, so it needs no presenter calls. */
public interface WebViewView {
}
