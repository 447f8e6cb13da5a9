/*
 * Calls the image, locale and video helpers directly with a plain ReactApplicationContext and no
 * bridge, then checks what they answer. Module answers come through a PromiseImpl whose resolve
 * and reject both write the same one-slot array, so each check reads whatever the last call
 * answered, success or failure. Input maps are built with Arguments.makeNativeMap. The video test
 * registers fake metadata with Robolectric's MediaMetadataRetriever shadow for the clip's URI.
 */
package com.jd.fs.app.idoga.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.jd.fs.app.idoga.base.util.video.FsVideoInfoUtils;
import com.jd.fs.app.idoga.base.util.video.FsVideoWatermarkBitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RnFsNativeModulesTest {
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * Overwritten by every answer. A call that never answers leaves the previous value in place,
     * so each check must come right after the call it tests.
     */
    private final Object[] answer = new Object[1];

    private PromiseImpl promise() {
        return new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]);
    }

    private static ReadableMap map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return Arguments.makeNativeMap(map);
    }

    /** A noisy 400x300 PNG, so that it is larger than any JPEG of it. */
    private File png() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The fixed seed makes the image, and so the PNG size and the limit derived from it, the
        // same on every run.
        Random random = new Random(7);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // Opaque pixels with random RGB values. The noise keeps PNG from compressing well,
                // so the file stays large.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(context.getFilesDir(), "run.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pngIsCompressedBelowTheLimitAndCropped() throws Exception {
        File png = png();
        // A quarter of the PNG's size, for example 40000 bytes for a 160000-byte file. The
        // compressed file must be non-empty and fit within that.
        int limit = (int) (png.length() / 4);
        RnFsNativeImageModule module = new RnFsNativeImageModule(context);

        module.compressImage(map("path", png.getPath(), "maxByteSize", limit, "forceCompress", true), promise());
        ReadableMap result = (ReadableMap) answer[0];
        // Passing result.toString() as the message prints the whole answer when code is not 0.
        assertEquals(result.toString(), 0, result.getInt("code"));
        File compressed = new File(result.getMap("data").getString("path"));
        assertTrue(compressed.length() > 0 && compressed.length() <= limit);

        // x is fractional (10.7), yet the crop must still come out at exactly 100 by 50.
        module.cropImage(map("path", png.getPath(), "x", 10.7, "y", 20, "w", 100, "h", 50), promise());
        result = (ReadableMap) answer[0];
        assertEquals(result.toString(), 0, result.getInt("code"));
        assertEquals(100, result.getMap("data").getInt("width"));
        assertEquals(50, result.getMap("data").getInt("height"));
        assertTrue(new File(result.getMap("data").getString("path")).isFile());

        // With w and h left out, the answer is expected to be code 1.
        module.cropImage(map("path", png.getPath(), "x", 0, "y", 0), promise());
        assertEquals(1, ((ReadableMap) answer[0]).getInt("code"));
    }

    @Test
    public void setLocaleChangesTheSystemLanguageTag() {
        RnFsNativeLocaleModule module = new RnFsNativeLocaleModule(context);
        // Both the underscore and the hyphen forms are accepted, and the tag always comes back
        // hyphenated: en_US reads back as en-US.
        module.setLocale("en_US");
        assertEquals("en-US", module.getSystemLanguageTag());
        module.setLocale("zh-CN");
        assertEquals("zh-CN", module.getSystemLanguageTag());
        // The context's own configuration also changes, and zh-CN gives Locale.SIMPLIFIED_CHINESE
        // as its first locale.
        assertEquals(Locale.SIMPLIFIED_CHINESE, context.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void aWatermarkWithMarginsWiderThanTheVideoIsStillDrawn() {
        // The video is 100 by 100 and the larger config values go past it, yet the watermark
        // bitmap is expected to be exactly the video's width of 100.
        Bitmap watermark = FsVideoWatermarkBitmapUtil.createWatermarkBitmap(context,
                Collections.singletonList(new FsVideoWatermarkBitmapUtil.WatermarkText("门店 1042", 24, null, null, 0xFFFFFFFF, false)),
                new FsVideoWatermarkBitmapUtil.WatermarkConfig(new FsVideoWatermarkBitmapUtil.VideoInfo(100, 100, 1000), 200, 200, 10, 10, 0, 0, 0));
        assertEquals(100, watermark.getWidth());
    }

    @Test
    public void videoInfoIsGivenInDisplayOrientation() throws Exception {
        File clip = new File(context.getFilesDir(), "clip.mp4");
        // 1234 zero bytes. The size is expected to come from the file itself, while the other
        // fields come from the shadow's metadata.
        java.nio.file.Files.write(clip.toPath(), new byte[1234]);
        // The metadata below is registered under this source, so the values are found only for a
        // retriever pointed at the same clip.
        DataSource source = DataSource.toDataSource(context, Uri.fromFile(clip));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12345");

        ReadableMap info = FsVideoInfoUtils.getVideoInfo(context, clip.getPath());
        // Rotation 90 swaps the stored 1920 by 1080 to 1080 wide and 1920 high, and a duration of
        // 12345 ms is reported as 12.345 seconds.
        assertEquals(1080, info.getInt("width"));
        assertEquals(1920, info.getInt("height"));
        assertEquals(12.345, info.getDouble("duration"), 0.001);
        assertEquals(1234, info.getDouble("size"), 0);
    }
}
