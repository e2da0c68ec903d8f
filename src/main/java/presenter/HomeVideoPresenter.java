/*
 * Only holds the view between attachView and detachView; it sends no requests.
 */
package presenter;

import contract.HomeVideoContract;

public class HomeVideoPresenter implements HomeVideoContract {

    private Object view;

    @Override
    public void attachView(Object view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
