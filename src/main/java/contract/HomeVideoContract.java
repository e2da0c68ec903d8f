package contract;

import mvp.BasePresenter;

/** The web video list asks its presenter for nothing: the page does its own loading. */
public interface HomeVideoContract extends BasePresenter<Object> {
}
