package com.weltetia.common.jdreactFramework.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.utils.ReactVersionUtils;
import com.weltetia.jdsdk.xdownloader.impl.Md5Checker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The bundle download as JDReactHotUpdateAdapter.downloadAndInstall drives it, from a loopback
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadInfoTest {

    private final MockWebServer server = new MockWebServer();
    private final Object[] outcome = new Object[1];

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadSavesTheBundleAndReportsItsVersionThenTheSameVersionIsNotDownloadedAgain() throws Exception {
        byte[] zip = zip("JDReactIdago.jsbundle", "var a = 1;");
        download(Md5Checker.computeMd5(new ByteArrayInputStream(zip)), zip);

        assertEquals("2.0", ((PluginUpdateInfo) outcome[0]).pluginUpdateVersion);
        assertEquals("2.0", ReactVersionUtils.mergedVersion("JDReactIdago"));
        PluginVersion installed = ReactNativeFileManager.getPluginDir(JDReactHelper.newInstance().getApplicationContext(), "JDReactIdago");
        assertTrue(new File(installed.pluginDir, "JDReactIdago.jsbundle").isFile());
        assertTrue(ReactVersionDiff.getReactDownloadLists(ReactUpdateModelHelper.setPluginDownloadModel(upgradeInfo("x"))).isEmpty());
    }

    @Test
    public void packageWithAnotherMd5IsRefused() throws Exception {
        download("0123456789abcdef0123456789abcdef", zip("JDReactIdago.jsbundle", "var a = 1;"));

        assertEquals("md5 check failed", outcome[0]);
        assertNull(ReactVersionUtils.mergedVersion("JDReactIdago"));
    }

    private void download(String md5, byte[] zip) throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        server.start();
        List<PluginDownloadInfo> infos = ReactVersionDiff.getReactDownloadLists(
                ReactUpdateModelHelper.setPluginDownloadModel(upgradeInfo(md5)));
        assertEquals(1, infos.size());
        PluginDownloadInfo info = infos.get(0);
        final CountDownLatch done = new CountDownLatch(1);
        info.regisiterListener(new PluginListenerNew() {
            @Override
            public void onDownloadProgressChanged(int progress) {
            }

            @Override
            public void onFinish(PluginUpdateInfo pluginUpdateInfo) {
                outcome[0] = pluginUpdateInfo;
                done.countDown();
            }

            @Override
            public void onFailure(String msg, String pluginName, boolean isFullPck, String pluginCommonVersion) {
                outcome[0] = msg;
                done.countDown();
            }
        });
        info.setHttpSetting(info.createHttpSetting(info.getPluginResult(), true));
        info.getHttpSetting().startToload();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private String upgradeInfo(String md5) {
        return "[{\"moduleCode\":\"JDReactIdago\",\"versionCode\":\"2.0\",\"zipPath\":\""
                + server.url("/JDReactIdago.zip") + "\",\"zipPathSignature\":\"" + md5 + "\"}]";
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes("UTF-8"));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }
}
