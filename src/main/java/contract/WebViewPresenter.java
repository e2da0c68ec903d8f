/*
 * Presenter contract of the web view screen, declaring nothing beyond attach and detach.
 */
package contract;

import mvp.BasePresenter;
import views.WebViewView;

public interface WebViewPresenter extends BasePresenter<WebViewView> {
}
