/*
 * A pair of callbacks for an asynchronous result, where success and failure both carry the same
 * type T.
 */
package com.ixmelor.api;

public interface APIListener<T> {
    void success(T response);

    void failure(T error);
}
