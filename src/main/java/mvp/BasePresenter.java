package mvp;

/**
 * What every presenter does with its screen: the base screens attach themselves once their
 * presenter is created and detach when they are destroyed, so no reply reaches a dead screen.
 */
public interface BasePresenter<V> {

    void attachView(V view);

    void detachView();
}
