/*
 * Callbacks a consumer implements to receive a subscription handle, items, errors and completion.
 */
package n.reactive;

public interface Subscriber<T> {
    void onError(Throwable e);
    void onSubscribe(Subscription subscription);
    void onNext(T item);
    void onComplete();
}
