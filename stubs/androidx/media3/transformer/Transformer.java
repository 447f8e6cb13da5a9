// Stand-in for androidx.media3's Transformer (an AAR library). Transcoding is not rebuilt: start
// copies the input media to the output path on a worker thread and reports the end to the
// listeners on the thread that started it; the effects and encoder settings are not applied.
package androidx.media3.transformer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Copies the input's bytes to the output path on a worker thread, then posts onCompleted or
 * onError to each listener on the starting thread's looper, or the main looper if it has none;
 * unlike media3's Transformer, this stub ignores the effects, the MIME types and the encoder
 * factory, and does no transcoding.
 */
public final class Transformer {
    public static final int PROGRESS_STATE_NOT_STARTED = 0;
    public static final int PROGRESS_STATE_AVAILABLE = 2;

    public interface Listener {
        default void onCompleted(Composition composition, ExportResult exportResult) {
        }

        default void onError(Composition composition, ExportResult exportResult, ExportException exportException) {
        }
    }

    private final Context context;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile int progress = -1;

    private Transformer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public int getProgress(ProgressHolder holder) {
        if (progress < 0) {
            return PROGRESS_STATE_NOT_STARTED;
        }
        holder.progress = progress;
        return PROGRESS_STATE_AVAILABLE;
    }

    public void start(EditedMediaItem item, String path) {
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        progress = 0;
        new Thread(() -> {
            Exception error = null;
            try (InputStream in = context.getContentResolver().openInputStream(item.mediaItem.uri);
                 OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Progress jumps from 0 straight to 100, where media3 reports it step by step;
                // after the end, this stub keeps answering AVAILABLE.
                progress = 100;
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            handler.post(() -> {
                for (Listener listener : listeners) {
                    if (failure == null) {
                        listener.onCompleted(new Composition(), new ExportResult());
                    } else {
                        listener.onError(new Composition(), new ExportResult(),
                                new ExportException(failure.getMessage(), failure));
                    }
                }
            });
        }).start();
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVideoMimeType(String mimeType) {
            return this;
        }

        public Builder setAudioMimeType(String mimeType) {
            return this;
        }

        public Builder setEncoderFactory(DefaultEncoderFactory factory) {
            return this;
        }

        public Transformer build() {
            return new Transformer(context);
        }
    }
}
