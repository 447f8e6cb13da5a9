// Stand-in for PictureSelector (io.github.lucksiege:pictureselector, an AAR): the gallery and camera
// screens are not rebuilt. What the user picks or shoots is placed with pick(paths) (the console or a
// test, as a user would choose); a launch with nothing placed is a user backing out (onCancel). The
// picked images then go through the caller's crop engine and compress engine as the library runs
// them, and the result list reaches the listener on the main thread.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static pick list feeds the next launch. Each launch takes it and clears it, so a second
 * launch with no new pick cancels.
 */
public class PictureSelector {

    private static final List<String> picked = new ArrayList<>();
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The files the user picks in the next gallery or camera launch. */
    public static void pick(String... paths) {
        picked.clear();
        picked.addAll(Arrays.asList(paths));
    }

    public PictureSelectionModel openGallery(int type) {
        return new PictureSelectionModel(activity, type);
    }

    public PictureSelectionCameraModel openCamera(int type) {
        return new PictureSelectionCameraModel(activity, type);
    }

    static void launch(Activity activity, int type, int maxCount, CompressFileEngine compress, CropFileEngine crop,
                       OnResultCallbackListener<LocalMedia> listener) {
        // Picks beyond maxCount are dropped: with three placed and a limit of one, only the first
        // is kept.
        List<String> paths = new ArrayList<>(picked.subList(0, Math.min(maxCount, picked.size())));
        picked.clear();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paths.isEmpty()) {
                listener.onCancel();
                return;
            }
            ArrayList<LocalMedia> medias = new ArrayList<>();
            for (String path : paths) {
                medias.add(LocalMedia.of(path, type == SelectMimeType.ofVideo() ? "video/mp4" : "image/jpeg"));
            }
            boolean image = type != SelectMimeType.ofVideo();
            cropNext(activity, image ? crop : null, medias, 0,
                    () -> compress(activity, image ? compress : null, medias, () -> listener.onResult(medias)));
        });
    }

    private static void cropNext(Activity activity, CropFileEngine crop, ArrayList<LocalMedia> medias, int index, Runnable done) {
        if (crop == null || index >= medias.size()) {
            done.run();
            return;
        }
        LocalMedia media = medias.get(index);
        // This fragment receives each crop's result in place of the crop screen; accepted or not,
        // each result starts the next image.
        Fragment host = new Fragment() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri out = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                    media.setCut(out.getPath(), data.getIntExtra("com.yalantis.ucrop.ImageWidth", 0),
                            data.getIntExtra("com.yalantis.ucrop.ImageHeight", 0));
                }
                cropNext(activity, crop, medias, index + 1, done);
            }
        };
        host.attachTo(activity, null);
        ArrayList<String> dataSource = new ArrayList<>();
        for (LocalMedia m : medias) {
            dataSource.add(m.getPath());
        }
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "CROP_" + System.currentTimeMillis() + "_" + index + ".jpg"));
        crop.onStartCrop(host, Uri.fromFile(new File(media.getPath())), destination, dataSource, 69);
    }

    private static void compress(Activity activity, CompressFileEngine compress, ArrayList<LocalMedia> medias, Runnable done) {
        if (compress == null) {
            done.run();
            return;
        }
        Map<String, LocalMedia> bySource = new HashMap<>();
        ArrayList<Uri> sources = new ArrayList<>();
        for (LocalMedia m : medias) {
            Uri uri = Uri.fromFile(new File(m.isCut() ? m.getCutPath() : m.getPath()));
            bySource.put(uri.toString(), m);
            sources.add(uri);
        }
        int[] left = {sources.size()};
        compress.onStartCompress(activity, sources, (source, compressPath) -> {
            LocalMedia m = bySource.get(source);
            if (m != null && compressPath != null) {
                m.setCompressPath(compressPath);
            }
            // The done step runs only once one callback per source has arrived.
            if (--left[0] == 0) {
                done.run();
            }
        });
    }

}
