// Stand-in for LitePal's org.litepal.crud.callback.FindMultiCallback (LitePal is not served by a registry).
package org.litepal.crud.callback;

import java.util.List;

/**
 * Receives the rows of an async find, on the main thread.
 */
public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
