package com.jd.security.jdguard.eva.scanner.env;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * Watches the external image store and keeps up to 200 distinct screenshot traces in memory, in
 * arrival order, until they are cleared.
 */
public class ScreenshotObserver extends ContentObserver {

    /**
     * Screenshot trace
     */
    public class ScreenshotTrace {
        /**
         * Screenshot file name
         */
        public String fileName;

        /**
         * Date when file was added, Unit: second
         */
        public long dateAdded;

        public ScreenshotTrace(String name, long date) {
            this.fileName = name;
            this.dateAdded = date;
        }

        /**
         * Two traces match only when both the name and the added time are equal; addTrace uses
         * this to reject duplicates.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == null)
                return false;

            ScreenshotTrace other = (ScreenshotTrace) obj;
            return other.dateAdded == this.dateAdded && this.fileName.equals(other.fileName);
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("[%s]->[%s]", fileName, dateAdded);
        }
    }

    /**
     * Create the Singleton pattern instance
     * @param handler The handler of this observer
     * @param context The pointer of the context object.
     * @return instance of this class
     */
    public static ScreenshotObserver obtain(Handler handler, Context context) {
        // Only the first call's handler and context are used; arguments to later calls are
        // ignored.
        if (instance == null) {
            synchronized(ScreenshotObserver.class) {
                if (instance == null) {
                    instance = new ScreenshotObserver(handler, context);
                }
            }
        }

        return instance;
    }


    /**
     * Returns null until obtain has been called at least once.
     */
    public static ScreenshotObserver getInstance() {
        return instance;
    }


    /**
     * Add a screenshot trace
     *
     * @param fileName  Screenshot filename
     * @param dateAdded Screenshot created date
     */
    public final boolean addTrace(String fileName, long dateAdded) {
        if (traces == null) {
            return false;
        }

        // Once 200 traces are held, new ones are dropped rather than replacing old ones, until
        // clearTraces runs.
        if (traces.size() >= 200) {
            return false;
        }

        ScreenshotTrace trace = new ScreenshotTrace(fileName, dateAdded);
        // A repeat of the same name and added time is not stored and returns false.
        if (!traces.contains(trace)) {
            return traces.add(trace);
        }

        return false;
    }

    public void clearTraces() {
        try {
            if (traces == null) {
                return;
            }

            traces.clear();
        } catch (Throwable tr) {
            /**/
        }
    }

    public int getTraceCount() {
        if (traces == null) {
            return 0;
        }

        return traces.size();
    }

    /**
     * Convert screenshot traces to JSON array finally
     *
     * @return null or JSON array
     */
    public JSONArray toJsonArray() {

        // Returns null, not an empty array, when nothing is recorded. Only the added times are
        // exported; file names stay local.
        if (traces == null || traces.isEmpty()) {
            return null;
        }

        try {
            JSONArray jArray = new JSONArray();
            for (ScreenshotTrace item : traces) {
                jArray.put(item.dateAdded);
            }

            return jArray;
        } catch (Throwable tr) {
            /**/
        }

        return null;
    }

    public void recordScreenshot(String fileName, long dateAdded) {
        addTrace(fileName, dateAdded);
    }

    public ScreenshotObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    /**
     * Register a listener for taking screenshot
     */
    public void register() {
        if (context == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }

        // The flag makes repeated register calls add the observer only once.
        if (!registered.getAndSet(true)) {
            resolver.registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
        }
    }

    /**
     * Unregister a listener for taking screenshot
     */
    public void unregister() {
        if (context == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }

        // Unregisters only if a matching register actually took effect.
        if (registered.getAndSet(false)) {
            resolver.unregisterContentObserver(this);
        }
    }

    /**
     * Callback will be called when external images content changes
     *
     * @param selfChange True if this is a self-change notification
     * @param uri        The URI of the change
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        if (uri == null) {
            return;
        }

        if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI == null) {
            return;
        }
        final String externalUriString = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
        // Substring match, so item URIs under the external image URI are accepted too, since
        // descendants are observed.
        if (uri.toString().contains(externalUriString)) {
            String[] columns = {"_display_name", "date_added"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        uri, columns, null, null, null);

                // Only the first row of the result is read.
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }

                int nameColIdx = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int dateColIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);

                // Without a name column nothing is recorded, because the filter below needs a
                // non-empty name. Without a date column the trace gets 0.
                String fileName = "";
                long dateAdded = 0;
                if (nameColIdx >= 0) {
                    fileName = cursor.getString(nameColIdx);
                }

                if (dateColIdx >= 0) {
                    dateAdded = cursor.getLong(dateColIdx);
                }

                /**
                 * Here are only trace the screenshot actions, but can't taken as attack screenshot
                 * Of course, when this happens, if always got this screenshot filename, screen capture maybe happen
                 *
                 */
                if (!TextUtils.isEmpty(fileName) && fileName.toLowerCase().contains("screenshot")) {
                    recordScreenshot(fileName, dateAdded);
                }
            } catch (Throwable tr) {
                /**/
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public static volatile ScreenshotObserver instance;

    /**
     * Application context
     */
    public Context context;

    /**
     * Staging screenshot traces
     */
    public List<ScreenshotTrace> traces;

    /**
     * Did observers registered to content resolver.
     */
    public AtomicBoolean registered;

    {
        // Initial capacity equals the 200-trace cap, so the list never needs to grow.
        traces = new ArrayList<ScreenshotTrace>(200);
        registered = new AtomicBoolean(false);
    }
}
