/*
 * Handle exposing a request call taking a long count, and cancel.
 */
package n.reactive;

public interface Subscription {
    void cancel();
    void request(long n);
}
