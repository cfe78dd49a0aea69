// Stand-in for fm.icelink.Future (IceLink video-call SDK); SDK not served by any registry here.
// Always already settled (resolved with a value or rejected with an exception), so callbacks run
// at once on the calling thread. An exception thrown by a callback rejects the returned future.
package fm.icelink;

public class Future<T> {

    private final T result;
    private final Exception error;

    private Future(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Future<T> resolved(T result) {
        return new Future<>(result, null);
    }

    public static <T> Future<T> rejected(Exception error) {
        return new Future<>(null, error);
    }

    public Future<T> then(IAction1<T> resolve) {
        return then(resolve, null);
    }

    public Future<T> then(IAction1<T> resolve, IAction1<Exception> reject) {
        if (error != null) {
            return fail(reject);
        }
        try {
            resolve.invoke(result);
            return this;
        } catch (Exception e) {
            return rejected(e);
        }
    }

    public <R> Future<R> then(IFunction1<T, Future<R>> resolve, IAction1<Exception> reject) {
        if (error != null) {
            fail(reject);
            return rejected(error);
        }
        try {
            return resolve.invoke(result);
        } catch (Exception e) {
            return rejected(e);
        }
    }

    public Future<T> fail(IAction1<Exception> reject) {
        if (error != null && reject != null) {
            reject.invoke(error);
        }
        return this;
    }
}
