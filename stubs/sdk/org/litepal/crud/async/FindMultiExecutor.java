// Stand-in for LitePal's org.litepal.crud.async.FindMultiExecutor (LitePal is not served by a registry).
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

/**
 * Holds the rows of an async find and hands them to the listener on the main thread.
 */
public class FindMultiExecutor<T> {

    private final List<T> result;

    public FindMultiExecutor(List<T> result) {
        this.result = result;
    }

    public void listen(final FindMultiCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(result);
            }
        });
    }
}
