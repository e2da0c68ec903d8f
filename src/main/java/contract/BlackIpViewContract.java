package contract;

/** The personal page of the restricted edition: the personal page plus logout. */
public interface BlackIpViewContract extends PersonalViewContract {

    void onLogout();
}
