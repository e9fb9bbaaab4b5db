/*
 * Offers an app update through a confirmation dialog and, on consent, downloads the package file
 * in the background with OkHttp, writes it to the app's external downloads folder as phgps.apk,
 * then opens it with the system package installer. The context doubles as the UI thread gateway:
 * the download callback casts it to Activity to post toasts and the loading indicator. Update must
 * be called first, since it is the only public entry. The download loop tracks progress in KiB in
 * fields shared with the object's other state.
 */
package com.alnolin.g5.android.location.providers.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.alnolin.g5.android.location.app.LocationApplication;
import com.alnolin.g5.android.location.dialog.TimeoutProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdater {


    /**
     * Must be an Activity whenever startUpdate runs, because the download callback casts it.
     */
    private Context context;

    public AppUpdater(Context context)
    {
        this.context = context;
    }

    //本地SDcard根目录 /G5_Location/
    public static final String SDCARD_ROOT = "G5_Location";
    public static final String SDCARD_DOWNLOAD = "download";
    //SDCard路径
    public static final String SDCARD_DIR  = Environment.getExternalStorageDirectory().toString()+"/"+SDCARD_ROOT+"/";//apk文件存放的路径

    private int progressMax;
    private int progressCurrent;
    private TimeoutProgressDialog cpd;
    private boolean finished;
    /**
     * -1 means the download size is unknown, in which case doUpdate substitutes a fixed estimate.
     */
    private long URL_length  = -1;


    /**
     * Only the positive button starts a download; the negative button just dismisses the dialog.
     */
    public void Update(final String url)
    {
        AlertDialog.Builder Update_dialog = new AlertDialog.Builder(context);
        Update_dialog.setTitle("系统更新");
        Update_dialog.setMessage("发现新版本，是否更新？");
        Update_dialog.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                //开始更新
                startUpdate(url);
            }
        });
        Update_dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        Update_dialog.create().show();
    }

    //创建目录
    private File CreateDir(String path)
    {
        // The mkdirs result is ignored, so the File is returned whether or not the directory was
        // created or already existed.
        File f = new File(path);
        f.mkdirs();
        return f;
    }

    //通过 OKHTTP3 下载更新包
    private void startUpdate(final String url)
    {

        Request request = new Request.Builder().url(url).get().build();
        // A fresh client per download with 5-second connect, write and read timeouts.
        OkHttpClient mOkHttpClient =
                new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(5, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(5, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        // OkHttp runs these callbacks off the main thread, so every toast and loading call is
        // posted through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // Evaluated when the callback object is built, before enqueue, so a non-Activity
            // context fails before any request is sent.
            Activity activity = (Activity) context;
            @Override
            public void onFailure(Call call, IOException e) {  // 下载失败
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "更新失败[网络错误],请重试", Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override public void onResponse(Call call, Response response) throws IOException {
                // A non-success status closes the response and reports failure without ever
                // showing the loading indicator.
                if (!response.isSuccessful()) {
                    response.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "更新失败[网络错误],请重试", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                //loading..
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocationApplication.getInstance().showLocationing(context, "正在下载，请稍候...");
                    }
                });
                try {
                    doUpdate(response);
                } catch (IOException e) {
                    // Download errors reuse the network-failure toast; the response is still
                    // closed and the indicator hidden afterwards, but no install is started.
                    onFailure(call, e);
                }
                response.close();

                //stop loading..
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocationApplication.getInstance().hideLoading();
                    }
                });
            }

        });




    }


    private void doUpdate( Response response ) throws IOException {
        InputStream is = null;
        byte[] buff = new byte[1024];
        int len = 0;

        is = response.body().byteStream();
        // Same fixed file name each time, so a new download overwrites the previous one.
        File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "phgps.apk");


        long filesize = URL_length;
        FileOutputStream fos = null;
        if (is != null) {
            if (filesize < 0) {
                // Fallback estimate when the length is unknown: 1740800 / 1024 gives a progressMax
                // of 1700.
                filesize = 1740800;
            }

            fos = new FileOutputStream(file);
            int fileSizeDownloaded = 0;
            progressMax = Integer.valueOf("" + (filesize / 1024));
            try {
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                    fileSizeDownloaded = fileSizeDownloaded + len;

                    // Progress counts whole KiB: after 2500 bytes, 2500 / 1024 = 2.
                    progressCurrent = Integer.valueOf("" + (fileSizeDownloaded / 1024));
                }
            } catch (IOException e) {
                // Closes the partial file before rethrowing so startUpdate can report the failure.
                fos.close();
                throw e;
            }

        }
        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (Exception ex) {
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception ex) {
            }
        }
        finished = true;

        // With a null stream filesize keeps URL_length (-1), so the installer is opened only when
        // a stream was read.
        if (filesize > 0) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) { //Android 7.0专属代码
                // 注意对应manifests
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                //同时给该Uri赋予读权限
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(i);
        }

    }

}
