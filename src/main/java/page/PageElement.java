package page;

/**
 * A piece of a chapter the reader draws: the chapter's title or one of its paragraphs. In a content
 * request it is the chapter itself, with its id as the link.
 */
public class PageElement {
    private String text;
    private final String link;

    public PageElement(String text, String link) {
        this.text = text;
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }
}
