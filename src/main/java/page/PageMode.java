package page;

/**
 * How a page turns: COVER slides the page off over the next one, SIMULATION curls it over with its
 * back showing, SCROLL moves the pages up and down.
 */
public enum PageMode {
    COVER, SIMULATION, SCROLL
}
