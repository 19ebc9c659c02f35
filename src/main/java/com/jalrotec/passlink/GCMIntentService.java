/*
 * Receives push-notification callbacks. On registration it builds a DeviceInfo carrying the new
 * registration id and hands it to RegisterTask. On each message it reads the "url" and "title"
 * extras and accepts only http or https urls. For an accepted url it posts a system notification,
 * appends the link to storage and broadcasts REFRESH_HISTORY so a listening history screen can
 * reload. The unregister, deleted-message and error callbacks do nothing here.
 */
package com.jalrotec.passlink;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.jalrotec.passlink.datamodel.DeviceInfo;
import com.jalrotec.passlink.datamodel.Link;
import com.jalrotec.passlink.task.RegisterTask;
import com.jalrotec.passlink.utils.FileUtils;

/**
 * Handles various events related with push notifications such as (register, unregister, receive msg and error)
 *
 */
public class GCMIntentService extends GCMBaseIntentService {
    public static final int NOTIFICATION_ID = 1;
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }
 
    @Override
    protected void onRegistered(Context ctx, String registrationId) {
    	// Register on my server
		RegisterTask registerTask = new RegisterTask(ctx);
		// DeviceInfo fills itself from the context, and the registration id is set afterwards
		// because only this callback receives it.
		DeviceInfo myDevice = new DeviceInfo().populateInfo(ctx);
		myDevice.setRegId(registrationId);
		registerTask.execute(myDevice);
    }
 
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }
 
    @Override
    protected void onMessage(Context ctx, Intent intent) {
    	String url = intent.getExtras().getString("url");
    	String title = intent.getExtras().getString("title");

    	// A missing title falls back to the url, so the notification and the history entry always
    	// have text to show.
    	if (title == null) {
    		title = url;
    	}
    	
    	// Only urls with an http or https prefix are notified and stored; any other message is
    	// dropped without feedback.
    	if (url.startsWith("https://") || url.startsWith("http://")) {
    		// One timestamp feeds both the stored link and the notification id.
    		long notifTime = System.currentTimeMillis();
    		Link link = new Link(url, title, notifTime);
    		postNotification(ctx, link);
    		writeNotification(ctx, link);
    	}
    }
    
    private void writeNotification(Context ctx, Link lnk) {
    	FileUtils fu = new FileUtils(ctx);
    	fu.addLinkToStorage(lnk);
    	Intent intent = new Intent("com.jalrotec.passlink.REFRESH_HISTORY");
    	ctx.sendBroadcast(intent);
    }
 
    @Override
    protected void onDeletedMessages(Context context, int total) {
    }
 
    @Override
    public void onError(Context context, String errorId) {
    }
 
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
       return super.onRecoverableError(context, errorId);
    }
    
    private void postNotification(Context ctx, Link link) {

        // Dividing milliseconds by 1000 gives whole seconds that fit in an int id; e.g.
        // 1,700,000,123,456 ms becomes 1,700,000,123. Two messages in the same second share an id,
        // so the later notification replaces the earlier one.
        int notifId = (int) (link.getTimestamp() / 1000);
        NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Open url if user clicks notification
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
        // Tapping the notification opens the url in whichever app handles ACTION_VIEW.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0 , intent, 
        		0);
        
        NotificationCompat.Builder mBuilder =
        	        new NotificationCompat.Builder(ctx)
        	        .setSmallIcon(R.drawable.ic_stat_passlink)
        	        .setContentTitle(link.getTitle())
        	        .setAutoCancel(true)
        	        .setContentText(link.getUrl())
        	        .setDefaults(Notification.DEFAULT_SOUND);
        
        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(notifId, mBuilder.build());
    }
}
