/*
 * Downloads a plugin bundle from the "url" extra on the IntentService worker thread and writes it
 * to a freshly named file under the external "bundles" directory. It then records the file through
 * PluginStoreModel as the active plugin, tagged with the "version" extra and the app's own version
 * name and code. Before writing, it compares the server's Last-Modified and Content-Length headers
 * with the latest stored plugin's file and returns early when they indicate no change. Short or
 * failed downloads are deleted, and the connection and stream are released in the finally block.
 */
package com.app.ffcs.service;

import android.app.IntentService;
import android.content.Intent;

import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.model.PluginStoreModel;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 下载插件
 */
public class DownloadPluginService extends IntentService {

    private static final String TAG = "DownloadPluginService";
    /**
     * Each read pulls at most 10240 bytes.
     */
    private static final int BUFFER_SIZE = 10 * 1024;

    public DownloadPluginService() {
        super("DownloadPluginService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String urlString = intent.getStringExtra("url");
        // Falls back to 0 when the intent carries no "version" extra.
        int version = intent.getIntExtra("version", 0);

        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        File newPluginFile = null;

        try {
            // Hashing the URL together with the current time gives every download a distinct file
            // name. A new download therefore does not overwrite the stored plugin file that the
            // check below compares against.
            String fileName = "_" + FileUtils.getMd5String(urlString + "-" + System.currentTimeMillis()) + ".bundle";
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            // Both the connect and each individual read wait at most 10 seconds.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            conn.connect();

            // 如果文件没被修改过且与本地大小一致则不更新
            PluginBean pluginBean = PluginStoreModel.getPluginStoreModel(this).getLatelyPlugin();
            if (pluginBean != null) {
                File pluginFile = new File(pluginBean.pluginName);
                if (pluginFile.exists()) {
                    long modifiedLong = getLastModified(conn);
                    long contentLength = getContentLength(conn);

                    // The download is skipped only when every condition holds: the header date
                    // parsed, it is older than the local file's modification time, and a nonzero
                    // header length equals the local size. For example, a header length of 2048
                    // against a 2048-byte local file with an older date returns early, while a
                    // missing length (0) forces a new download.
                    if (modifiedLong != -1 && modifiedLong < pluginFile.lastModified() &&
                            contentLength != 0 && contentLength == pluginFile.length()) {
                        return;
                    }
                }
            }

            // Creates the target file inside the external "bundles" directory before any body data
            // is read.
            String newPluginPath = FileUtils.createNewFile(FileUtils.getExtFile(this, "bundles"), fileName).getAbsolutePath();
            newPluginFile = new File(newPluginPath);
            fos = new FileOutputStream(newPluginPath);

            // 开始下载文件
            int contentLength = conn.getContentLength();
            InputStream in = conn.getInputStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            //下载完毕 (a chunked reply has no length: -1)
            if (contentLength == -1 || newPluginFile.length() == contentLength) {
                PluginBean bean = new PluginBean();
                // The current time in milliseconds serves as the record id.
                bean.id = System.currentTimeMillis();
                bean.active = true;
                bean.versionName = AppUtils.getAppVersionName(this);
                bean.versionCode = AppUtils.getAppVersionCode(this);
                bean.pluginVersion = version;
                bean.pluginName = newPluginPath;
                PluginStoreModel.getPluginStoreModel(this).set(bean);
            } else {
                newPluginFile.delete();
            }

        } catch (Exception e) {
            // Covers a bad URL, connection and I/O failures, and store errors. newPluginFile stays
            // null if the failure happens before the target file exists, so nothing is deleted in
            // that case.
            e.printStackTrace();
            if (newPluginFile != null) {
                newPluginFile.delete();
            }
        } finally {
            // Also runs after the early return for an unchanged plugin, when conn is set but fos
            // is still null.
            if (conn != null) {
                conn.disconnect();
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Parses the header with the Date(String) constructor. Returns -1 when the header is absent or
     * cannot be parsed, which disables the unchanged-plugin shortcut.
     */
    private long getLastModified(HttpURLConnection conn) {
        try {
            String modified = conn.getHeaderField("Last-Modified");
            if (modified != null) {
                return new Date(modified).getTime();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Returns 0 for a missing or unparsable header, and 0 never counts as a size match.
     */
    private long getContentLength(HttpURLConnection conn) {
        try {
            String size = conn.getHeaderField("Content-Length");
            return toLong(size);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Parses with a DecimalFormat for the default locale, so "2048" yields 2048. Null, empty or
     * unparsable input leaves the result at 0.
     */
    public long toLong(String value) {
        long result = 0;
        if (value != null && value.length() != 0) {
            try {
                result = new DecimalFormat().parse(value).longValue();
            } catch (Throwable e) {
            }
        }
        return result;
    }
}
