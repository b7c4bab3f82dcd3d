package androidx.media;

/**
 * Test helper: a MediaBrowserServiceCompat.Result (whose constructor is package-private) that keeps
 * what the service sends, as a connected media browser (Android Auto) would receive it.
 */
public class ResultRecorder<T> extends MediaBrowserServiceCompat.Result<T> {
    public T sent;
    public boolean done;

    public ResultRecorder() {
        // Any debug label will do; "test" only names the result.
        super("test");
    }

    @Override
    void onResultSent(T result) {
        sent = result;
        done = true;
    }
}
