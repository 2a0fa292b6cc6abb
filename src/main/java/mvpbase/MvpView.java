package mvpbase;

/** A screen with a presenter, which it makes itself. */
public interface MvpView {
    BasePresenter createPresenter();
}
