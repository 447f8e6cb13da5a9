// Stand-in for Luban (io.github.lucksiege:compress, an AAR): image compression. Sources at or below
// the ignore size (KB) come back unchanged; larger ones are down-sampled until the long side is at
// most 1280 px and written as JPEG (quality 60) into the target folder under the renamed name.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private final Context context;
    private final List<Uri> sources = new ArrayList<>();
    private int ignoreKb = 100;
    private OnRenameListener renameListener;
    private String targetDir;
    private OnNewCompressListener compressListener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public <T> Luban load(List<T> list) {
        for (T item : list) {
            sources.add(item instanceof Uri ? (Uri) item : Uri.fromFile(new File(String.valueOf(item))));
        }
        return this;
    }

    public Luban ignoreBy(int size) {
        this.ignoreKb = size;
        return this;
    }

    public Luban setRenameListener(OnRenameListener listener) {
        this.renameListener = listener;
        return this;
    }

    public Luban setTargetDir(String dir) {
        this.targetDir = dir;
        return this;
    }

    public Luban setCompressListener(OnNewCompressListener listener) {
        this.compressListener = listener;
        return this;
    }

    /**
     * This stub compresses each source synchronously on the calling thread and calls the listener
     * directly from that thread, whereas Luban runs compression on a background executor and posts
     * onStart, onSuccess and onError back to the main thread.
     */
    public void launch() {
        for (Uri uri : sources) {
            String source = uri.toString();
            compressListener.onStart();
            try {
                compressListener.onSuccess(source, compress(uri));
            } catch (Exception e) {
                compressListener.onError(source, e);
            }
        }
    }

    private File compress(Uri uri) throws Exception {
        byte[] data;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        }
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        if (data.length <= ignoreKb * 1024L && "file".equals(uri.getScheme())) {
            return new File(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new Exception("not an image: " + uri);
        }
        String name = renameListener != null ? renameListener.rename(path) : System.currentTimeMillis() + ".jpg";
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        File target = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        return target;
    }
}
