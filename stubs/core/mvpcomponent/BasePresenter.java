// Stand-in for the maker's MVP component module (not served): a presenter's life cycle.
package core.mvpcomponent;

public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}
