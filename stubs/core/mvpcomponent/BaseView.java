// Stand-in for the maker's MVP component module (not served): a view bound to its presenter.
package core.mvpcomponent;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
