package bridge;

/** The answer to one call of a web page (through the JS bridge). */
public interface JsCallback {

    void invoke(String data);
}
