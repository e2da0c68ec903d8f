package bridge;

/** The answer to one call of the home web list's page (through web.JsBridge). */
public interface BridgeCallback {

    void respond(String data);
}
