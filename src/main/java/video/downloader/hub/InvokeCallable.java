/*
 * Adapts a Kotlin Function0 to a Callable, so call simply returns whatever the function produces.
 */
package video.downloader.hub;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

final class InvokeCallable implements Callable {
    private final Function0 function;

    InvokeCallable(Function0 function) {
        this.function = function;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return this.function.invoke();
    }
}
