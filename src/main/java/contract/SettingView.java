package contract;

public interface SettingView {

    /** The server ended the login; the screen clears the session. */
    void onLogout();

    void showToast(String message);
}
