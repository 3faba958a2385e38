/*
 * A started service that takes an APK title and link from its start intent and downloads the file
 * to MOGO/download on external storage on a background thread. While the download runs, a numbered
 * notification shows its progress. onStart fills the service fields, and a new updateRunnable
 * copies them at once, so each download keeps its own data even if another start follows. The
 * download thread calls downloadUpdateFile and then sends one message to updateHandler. The
 * handler then either opens the installer for the finished file or shows a failure toast and
 * notification, and then stops the service.
 */
package com.alvelin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新或安装应用的服务
 */
public class UpdateService extends Service
{
	/**
	 * Both fields are overwritten on every start and are read only when an updateRunnable is
	 * constructed.
	 */
	private String title="",path = "";//MOGO广告设置文件参数

	private File updateDir = null;//更新文件夹本地路径
	private File updateFile = null;//更新文件本地路径

	/**
	 * It is static and incremented before use, so the first notification id is 1 and each start
	 * gets a new id.
	 */
	private static int index = 0;//通知Id

	//下载更新通知
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;

    private Intent updateIntent = null;

    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL     = 1;

    private PendingIntent updatePendingIntent =  null;

	//主线程更新UI的Handler
	private Handler updateHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    // msg.obj is always the updateRunnable passed to obtainMessage, so both branches use that
	    // download's own file, notification and id.
	    updateRunnable download = (updateRunnable) msg.obj;
	    switch(msg.what)
	    {
		    case DOWNLOAD_COMPLETE:
		    {
		        //点击安装PendingIntent
		        Uri uri = Uri.fromFile(download.updateFile);
		        Intent installIntent = new Intent();
		        // The intent is started from a Service context, which Android requires to carry
		        // FLAG_ACTIVITY_NEW_TASK.
		        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        installIntent.setAction(Intent.ACTION_VIEW);
		        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

		        download.updatePendingIntent = PendingIntent.getActivity(UpdateService.this,0,installIntent,0);

		        download.updateNotification.icon = android.R.drawable.stat_sys_download_done;
		        download.updateNotification.tickerText = "\"" + download.title + "\"下载完成,准备安装";

		        updateNotificationManager.notify(download.index,download.updateNotification);
		        updateNotificationManager.cancel(download.index);

		        startActivity(installIntent);

			    //停止服务
			    stopService(updateIntent);
			}
			break;
		  case DOWNLOAD_FAIL:
			//下载失败
		    {
			    // The "failed" text comes from the Bundle that run attaches, with one message for
			    // a storage error and another for a network error.
			    String failed = msg.getData().getString("failed");
			    Toast.makeText(UpdateService.this, failed, Toast.LENGTH_SHORT).show();

			    download.updateNotification.icon = android.R.drawable.stat_notify_error;
			    download.updateNotification.tickerText = failed;
			    download.updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			    setLatestEventInfo(download.updateNotification, UpdateService.this, download.title, failed, download.updatePendingIntent);
			    //更新参数,注意flags要使用FLAG_AUTO_CANCEL
			    updateNotificationManager.notify(download.index,download.updateNotification);


		      //停止服务
			    stopService(updateIntent);
		    }
		    break;
		  default:
		    stopService(updateIntent);
	  }
	  }
	};


	//Notification.setLatestEventInfo is gone from the SDK: set the title, text and intent it set
	private static void setLatestEventInfo(Notification notification, Context context,
			CharSequence title, CharSequence text, PendingIntent intent){
	    // Only the notification object is changed; nothing is shown until notify is called with it
	    // again.
	    notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
	    notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
	    notification.contentIntent = intent;
	}

	@Override
	public IBinder onBind(Intent intent){
	    return null;
	}

	private static boolean isInsideDir(File dir, File file){
	    try{
	        // Canonical paths resolve ".." and links, so a title such as "../x" whose target
	        // leaves updateDir returns false.
	        String base = dir.getCanonicalPath();
	        String target = file.getCanonicalPath();
	        // Adding the separator stops "/a/download2/f" from counting as inside "/a/download".
	        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	    }catch(IOException e){
	        // A path that cannot be resolved is treated as outside the directory.
	        return false;
	    }
	}

    //接收Activity传来的文件URL
	@Override
	public void onStart(Intent intent,int startId){
	    //创建文件
	    index++;
	    title = intent.getStringExtra("mogo_title");
	    path = intent.getStringExtra("mogo_link");
	    // When storage is not mounted, updateDir and updateFile keep their earlier values, which
	    // are null on the first start. run then fails on them and reports the SD card message.
	    if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
	    updateDir = new File(Environment.getExternalStorageDirectory(),"MOGO/download/");
	    File target = new File(updateDir.getPath(),title + ".apk");
	    // A target outside the folder leaves updateFile null, which run reports as a storage
	    // failure.
	    updateFile = isInsideDir(updateDir, target) ? target : null;
	    }

	    //创建通知
	    updateNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
	    long when = System.currentTimeMillis();
	    updateNotification = new Notification(android.R.drawable.stat_sys_download,"\"" + title + "\"开始下载",when);

	    updateIntent = new Intent(this,getClass());

	    updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
	    setLatestEventInfo(updateNotification, this, "\"" + title + "\"正在下载", "0%", updatePendingIntent);
	    // FLAG_ONGOING_EVENT keeps the progress notification from being swiped away while the
	    // download runs.
	    updateNotification.flags |= Notification.FLAG_ONGOING_EVENT;

	    //发出通知
	    updateNotificationManager.notify(index, updateNotification);

	    //开启一个新的线程下载，如果使用Service同步下载，会导致ANR问题。
	    new Thread(new updateRunnable()).start();
	    super.onStart(intent, startId);
	}


    /**
     * The field initialisers run inside new updateRunnable() on the thread calling onStart, before
     * the download thread starts.
     */
    class updateRunnable implements Runnable{
	    //each download keeps its own title, link, file, notification and id: a later onStart overwrites the service's
	    final String title = UpdateService.this.title, path = UpdateService.this.path;
	    final File updateFile = UpdateService.this.updateFile;
	    final Notification updateNotification = UpdateService.this.updateNotification;
	    final int index = UpdateService.index;
	    PendingIntent updatePendingIntent = UpdateService.this.updatePendingIntent;
	    /**
	     * The one message is obtained with this as obj, and every path through run sends it
	     * exactly once, after setting what to the outcome.
	     */
	    Message message = updateHandler.obtainMessage(DOWNLOAD_COMPLETE, this);
	    public void run(){
	        message.what = DOWNLOAD_COMPLETE;
	        try{
	            //创建文件
	            if(!updateDir.exists()){
	                updateDir.mkdirs();
	            }
	            // A null updateFile throws here, and the catch turns it into a DOWNLOAD_FAIL with
	            // the SD card text.
	            if(!updateFile.exists()){
	                updateFile.createNewFile();
	            }
	        }catch(Exception ex){
	            ex.printStackTrace();

          message.what = DOWNLOAD_FAIL;

          //发送消息通知UI更新

          Bundle bundle = new Bundle();
          bundle.putString("failed", "\"" + title + "\"下载失败，您的SD卡存在异常。");
          message.setData(bundle);
                updateHandler.sendMessage(message);
          return;
            }
	        try{
	        // Only a positive byte count counts as success. An empty body takes the same failure
	        // path as a network error.
	        if(downloadUpdateFile(path,updateFile,this)>0){
	            updateHandler.sendMessage(message);
	        }else{
	            throw new Exception("fail!");
	        }
	        }catch(Exception ex){
	            ex.printStackTrace();
	       message.what = DOWNLOAD_FAIL;

              //发送消息通知UI更新

              Bundle bundle = new Bundle();
              bundle.putString("failed", "\"" + title + "\"下载失败，请确认您的网络连接是否正常。");
              message.setData(bundle);
                updateHandler.sendMessage(message);
	        }
	    }
	}

	//下载更新文件
	public long downloadUpdateFile(String downloadUrl,File saveFile,updateRunnable download)throws Exception{
	    // Writes the response body to saveFile and returns the number of bytes written. Exceptions
	    // go back to run, and the finally block releases the connection and both streams first.
	    int downloadCount = 0;
	    int currentSize = 0;
	    long totalSize = 0;
	    int updateTotalSize = 0;

	    HttpURLConnection httpConnection = null;
	    InputStream is = null;
	    FileOutputStream fos = null;
	    try{
	        URL url = new URL(downloadUrl);
	        httpConnection = (HttpURLConnection)url.openConnection();
	        httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
	        if(currentSize > 0){
	            httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
	        }
	        httpConnection.setConnectTimeout(10000);
	        httpConnection.setReadTimeout(20000);
	        // getContentLength returns -1 when the length is unknown, and then no progress updates
	        // are posted.
	        updateTotalSize = httpConnection.getContentLength();
	        // Only 404 is checked here before the body is read.
	        if(httpConnection.getResponseCode() == 404){
	            throw new Exception("fail!");
	        }
	        is = httpConnection.getInputStream();
	        // false truncates any earlier file, so each download starts from an empty file.
	        fos = new FileOutputStream(saveFile, false);
	        byte buffer[] = new byte[4096];
	        int readsize = 0;
	        while((readsize = is.read(buffer)) >0){
	            fos.write(buffer, 0, readsize);
	            totalSize += readsize;
	            //为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
	            if(updateTotalSize > 0 && ((downloadCount == 0) || (int) (totalSize*100/updateTotalSize)-10>downloadCount)){
	                downloadCount += 10;

	                setLatestEventInfo(download.updateNotification, this, "\""
                      + download.title + "\"正在下载", (int) (totalSize * 100 / updateTotalSize) + "%", download.updatePendingIntent);
	                //通知目前已经下载完成的进度
	                updateNotificationManager.notify(download.index, download.updateNotification);
	            }
	        }
	    }finally{
	        // These steps run even when a read or write fails.
	        if(httpConnection != null){
	            httpConnection.disconnect();
	        }
	        if(is != null){
	            is.close();
	        }
	        if(fos != null){
	            fos.close();
	        }
	    }
	    return totalSize;
	  }

}
