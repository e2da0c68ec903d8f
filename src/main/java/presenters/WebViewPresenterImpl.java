/*
 * Holds only the attached web view. It sends no requests, so detachView has nothing to dispose.
 */
package presenters;

import contract.WebViewPresenter;
import views.WebViewView;

public class WebViewPresenterImpl implements WebViewPresenter {

    private WebViewView view;

    @Override
    public void attachView(WebViewView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
