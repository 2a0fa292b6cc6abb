package mvpbase;

/** A presenter reports to its view until the view is gone. */
public class BasePresenter {
    protected Object view;

    public BasePresenter(Object view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
