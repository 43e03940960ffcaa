/*
 * Declares a source that accepts subscribers receiving items of type T.
 */
package n.reactive;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
