/*
 * Receives GCM push messages and turns each entry of their JSON payload into a custom status-bar
 * notification, and passes registration callbacks on to PPYGCMManager and ServerUtilities.
 * onMessage hands the intent extras to generateNotification. That method drops messages whose
 * collapse_key differs from COLLAPSE_KEY and passes each inner array to parseMessage. parseMessage
 * picks title, text, icon, launch intent and notification id by category, records a tracking
 * event, then calls showStatusBarNotification. The static COLLAPSE_KEY and package names are
 * shared state that initConst switches for the China region, so it has to run before messages
 * arrive for the regional values to apply.
 */
package com.google.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalvedex.analytics.GATrackWrapper;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.game.GameConfig;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.utils.LogUtils;

import java.sql.Date;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class GCMIntentService extends GCMBaseIntentService{
	
    private static final String TAG = "GCMIntentService";
    
    public static final String Collapse_key = "papaya_notify";
    public static final String Collapse_china_key = "papaya_china_notify";
    
    /**
     * Chat and SNS notifications each use one fixed id, so a newer one of the same kind replaces
     * the one already shown; game notifications use a per-package id instead.
     */
    public static final int PAPAYA_OFFLINE_NOTIFICATION_SNS = 0xdead;
    public static final int PAPAYA_OFFLINE_NOTIFICATION_CHAT = 0xbeef;
    
    /**
     * These two are mutable because initConst may replace them with the CN packages; getIntent
     * tries play_package first, then farm_package.
     */
    private static String play_package= "com.jalvedex.pieen";
    private static String farm_package= "com.jalvedex.papayafarm2012";
    
    private static final String PAPAYA_PLAY_PACKAGE_EN = "com.jalvedex.pieen";
	private static final String PAPAYA_FARM_PACKAGE_EN = "com.jalvedex.papayafarm2012";
	
	private static final String PAPAYA_PLAY_PACKAGE_CN = "com.jalvedex.pie";
	private static final String PAPAYA_FARM_PACKAGE_CN = "com.jalvedex.papayamarketfarm1";
    
	/**
	 * Incoming messages are kept only when their collapse_key equals this value; initConst
	 * switches it for the China region.
	 */
	public static String COLLAPSE_KEY = Collapse_key;
    private static final String CATEGORY_CHAT = "chat";
    private static final String CATEGORY_SNS = "sns";
    private static final String CATEGORY_GAME = "game";
    
    private static final String TYPE_PMAIL = "pmail";
    private static final String TYPE_REQUEST = "request";
    private static final String TYPE_ACTIVITY = "activity";
    private static final String TYPE_FOLLOW = "follow";
    private static final String TYPE_OTHER = "other";
    
    
    private static final String GA_CATEGORY_GAME ="client_notif_display_game";
    private static final String GA_CATEGORY_GAME_FAIL ="client_notif_display_game_fail";
    private static final String GA_CATEGORY_CHAT = "client_notif_display_chat";
    private static final String GA_CATEGORY_SNS = "client_notif_display_sns";
    /**
     * Passed as the value of every tracking event sent from parseMessage.
     */
    private static final int GA_MAGIC_INT = 0x1990;
    
    private static final String GAME_FARM = "farm";
	private static final String GAME_FISH = "fish";
	private static final String GAME_PET  = "pet";
    

    public GCMIntentService() {
        super(PPYGCMManager.SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // A new GCM registration id still has to reach the server; tryToRegisterOnServer does
        // nothing when the device is already marked as registered there.
        PPYGCMManager.tryToRegisterOnServer(context);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // The server is only asked to drop the id if the device was marked as registered on it.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	Bundle bundle = intent.getExtras();
    	generateNotification(context, bundle);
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
	
	/**
	 * Only the China region changes anything; for any other region the English defaults stay.
	 * Called from PPYGCMManager.initialize, and calling it again only reassigns the same values.
	 */
	public static void initConst(){
		if(PPYSNSRegion.CHINA.equals(GameConfig.REGION)){
			COLLAPSE_KEY = Collapse_china_key;
			play_package = PAPAYA_PLAY_PACKAGE_CN;
			farm_package = PAPAYA_FARM_PACKAGE_CN;
			
		}
	}
	
	private void generateNotification(Context context, Bundle bundle){
		try {
			
			// An empty payload returns before the key check, and a message with another
			// collapse_key is dropped whole. Each payload element must itself be a JSON array,
			// e.g. [["chat","t","c",2],["sns","pmail","t","d",1]] yields two notifications.
			String collapse_key = bundle.getString("collapse_key");
			JSONArray payload = new JSONArray(bundle.getString("payload"));
			if (payload.length() == 0)
				return;
			
			if (!COLLAPSE_KEY.equals(collapse_key))
				return;
			
			for(int i=0 ; i<payload.length(); i++){
				JSONArray mgs = (JSONArray) payload.get(i);
				parseMessage(context,mgs);
			}
			    
		} catch (Exception e) {
			// Any parse or lookup failure ends the loop, so entries after a bad one in the same
			// payload are not shown; nothing is rethrown to the service.
			LogUtils.w(e, "failed in showNotification");
		} 
	}
	
    /**
     * Builds the notification with the deprecated field API and a custom layout named
     * ppy_custom_notification. _lid is the small status-bar icon and also the fallback large
     * image. notID serves both as the notification id and as the PendingIntent request code.
     */
    private static void showStatusBarNotification(Context _ctx,String title,String text,int _num,int _lid,Intent _intent,int notID,Drawable icon_drawable){
        NotificationManager nm = (NotificationManager) _ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Notification n = new Notification();
        
        long when = System.currentTimeMillis();
        // The clock time, e.g. 14:05, shown in the layout's time view.
        String timestr = MessageFormat.format("{0,date,HH:mm}", new Date(System.currentTimeMillis()));
        n.when = when;
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.icon = _lid;
        n.number = _num;

        // Layout and view ids are looked up by name at run time; getIdentifier returns 0 when a
        // name is missing from the package resources.
        int lid = _ctx.getResources().getIdentifier("ppy_custom_notification", "layout", _ctx.getPackageName());
        RemoteViews contentView = new RemoteViews(_ctx.getPackageName(), lid);
        

        int imageid = _ctx.getResources().getIdentifier("image", "id", _ctx.getPackageName());
		if(icon_drawable == null){
			contentView.setImageViewResource(imageid, _lid);
		}else{
			// A BitmapDrawable is scaled to 48x48 pixels without filtering; any other drawable,
			// such as an adaptive icon, is drawn at that size.
			Bitmap bitmap;
			if (icon_drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable)icon_drawable).getBitmap();
				bitmap = Bitmap.createScaledBitmap(bitmap, 48, 48, false);
			} else {
				bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
				icon_drawable.setBounds(0, 0, 48, 48);
				icon_drawable.draw(new Canvas(bitmap));
			}
			contentView.setImageViewBitmap(imageid, bitmap);
		}
        
        contentView.setTextViewText(
                _ctx.getResources().getIdentifier("title", "id", _ctx.getPackageName()),
                title);
        contentView.setTextViewText(
                _ctx.getResources().getIdentifier("text", "id", _ctx.getPackageName()),
                text);
        contentView.setTextViewText(
                _ctx.getResources().getIdentifier("time", "id", _ctx.getPackageName()),
                timestr);


        n.contentView = contentView;

        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing activity task.
        _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
        // the newest extras such as child_url are the ones delivered.
        PendingIntent contentIntent = PendingIntent.getActivity(_ctx, notID, _intent, PendingIntent.FLAG_CANCEL_CURRENT);
        n.contentIntent = contentIntent;
        nm.notify(notID, n);
    }
    /**
     * Prefers the launcher of the play package, then the farm package, then this app's
     * EntryActivity. A non-null link is passed to the opened activity as the child_url extra.
     */
    private static Intent getIntent(Context _ctx,String link,String type){
    	Intent rtn;
 	   rtn =_ctx.getPackageManager().getLaunchIntentForPackage(play_package);
       if(rtn == null){
           rtn =_ctx.getPackageManager().getLaunchIntentForPackage(farm_package);
       }
       if(rtn == null){
           rtn = new Intent(_ctx, EntryActivity.class);
       }
       if(link != null){
    	   rtn.putExtra("child_url", link);
    	   Log.d("OP", "put link: "+link);
       }
       return rtn;
    }
    
    /**
     * Only full is lowercased, so sname must be given in lowercase. E.g.
     * com.jalvedex.papayafarm2012 with farm gives true, while a package without papaya gives false
     * even if it contains farm.
     */
    private static boolean isFirstPartyGame(String full,String sname){
		String full_small = full.toLowerCase();
		return full_small.contains("papaya") && full_small.contains(sname);
	}
    /**
     * The found info is returned through app_info[0], which the caller passes in as a one-element
     * array. GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their data;
     * such a package, like one with no launcher activity, does not count.
     */
    private static boolean checkGameExist(Context _ctx,String pname,ApplicationInfo[] app_info){
		
		boolean rtn = false;
		try {
           ApplicationInfo info= _ctx.getPackageManager().getApplicationInfo(pname, PackageManager.GET_UNINSTALLED_PACKAGES);
           // app_info[0] is filled even when the result ends up false, so a later package checked
           // by getDesireGame overwrites it.
           app_info[0] = info;
           rtn = _ctx.getPackageManager().getLaunchIntentForPackage(pname) != null;
       } catch (PackageManager.NameNotFoundException e) {
           Log.d("OP", "game do not exist "+pname);
       }
		return rtn;
	}
    /**
     * Returns the first listed package that exists, so list order is the preference order. Returns
     * null when none is found; app_info[0] is then not to be used.
     */
    private static String getDesireGame(Context _ctx,JSONArray arr,ApplicationInfo[] app_info)throws JSONException{
    	String rtn =null;
		for (int i = 0; i < arr.length(); i++) {
			String package_name = arr.getString(i);
			if(checkGameExist(_ctx, package_name, app_info)){
				rtn = package_name;
				break;
			}
		}
		return rtn;
    }
    /**
     * Each message is a JSON array whose first element selects how the rest is read. Chat and SNS
     * notifications open this app or a sibling package with a child_url extra, while game
     * notifications open the chosen game's own launcher. An unknown category or SNS type returns
     * without tracking or notifying, and JSON errors propagate to generateNotification.
     */
    public static void parseMessage(Context context,JSONArray mgs)throws JSONException{
		String category = mgs.getString(0);
		
		String title = null;
		String msg = null;
		int n = 0;
		int id;

		Drawable game_icon = null;
		Intent intent = null;
		// Notification id; it stays 0 only on paths that return before anything is shown.
		int PAPAYA_OFFLINE_NOTIFICATION = 0;
		
		String child_link=null;

		//GA section
		String GA_CATEGORY = null;
		String GA_ATTR = "";
		int GA_MAGIC_C = GA_MAGIC_INT;
		
		if(CATEGORY_CHAT.equals(category)){
			//["chat", <title>, <content>, <num>]
			title = mgs.getString(1);
			msg = mgs.getString(2);
			n = mgs.getInt(3);
			// Chat always opens the friends page; e.g. ["chat","t","hi",2] shows title t, text hi
			// and count 2.
			child_link = "static_friends";
			
			intent = getIntent(context, child_link, CATEGORY_CHAT);
			intent.putExtra("from_not",CATEGORY_CHAT);
			PAPAYA_OFFLINE_NOTIFICATION = PAPAYA_OFFLINE_NOTIFICATION_CHAT;
			id = context.getResources().getIdentifier("ppy_noti_main","drawable",context.getPackageName());
			GA_CATEGORY = GA_CATEGORY_CHAT;
			GA_ATTR = CATEGORY_CHAT;
		
		}else{
			//[<category>, <type or game packages>, <title>, <detail>, <num>]
			title = mgs.getString(2);
			msg = mgs.getString(3);
			n = mgs.getInt(4);
			
			if(CATEGORY_SNS.equals(category)){
				String type = mgs.getString(1);
				
				// Maps the SNS type to a page link, e.g. pmail to static_mail_notification.
				// activity and follow share one page, and other leaves child_link null so
				// getIntent adds no child_url.
				if(TYPE_PMAIL.equals(type)){
					child_link = "static_mail_notification";
				}else if(TYPE_REQUEST.equals(type)){
					child_link = "static_request";
				}else if(TYPE_ACTIVITY.equals(type)){
					child_link = "static_notification";
				}else if(TYPE_FOLLOW.equals(type)){
					child_link = "static_notification";
				}else if(TYPE_OTHER.equals(type)){
					
				}else{
					return;
				}
				intent = getIntent(context, child_link, type);
				intent.putExtra("from_not",type);
				PAPAYA_OFFLINE_NOTIFICATION = PAPAYA_OFFLINE_NOTIFICATION_SNS;
				id = context.getResources().getIdentifier("ppy_noti_main","drawable",context.getPackageName());
				
				GA_CATEGORY = GA_CATEGORY_SNS;
				GA_ATTR = type;
				
			}else if(CATEGORY_GAME.equals(category)){
				// One-element holder that checkGameExist fills with the ApplicationInfo of the
				// package it checked.
				ApplicationInfo[] desireApp = new ApplicationInfo[1];
				String packageName = getDesireGame(context, mgs.getJSONArray(1), desireApp);
				if(packageName == null){
					GATrackWrapper.trackEvent(GA_CATEGORY_GAME_FAIL, packageName, "", GA_MAGIC_INT);
					return;
				}

				// desireApp[0] belongs to the returned package because getDesireGame stops at the
				// first match, and checkGameExist has already confirmed its launch intent is
				// non-null.
				game_icon = desireApp[0].loadIcon(context.getPackageManager());
				intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				intent.putExtra("from_not",CATEGORY_GAME);
				// Using the package's hash gives each game its own notification slot, so notices
				// for different games do not replace each other.
				PAPAYA_OFFLINE_NOTIFICATION = packageName.hashCode();
				// Packages not matched by isFirstPartyGame get one of the five random icons loaded
				// by PPYGCMManager.initialize.
				if (isFirstPartyGame(packageName, GAME_FARM)) {// farm
					id = context.getResources().getIdentifier("ppy_noti_farm","drawable",context.getPackageName());
				} else if (isFirstPartyGame(packageName, GAME_FISH)) {//fish
					id = context.getResources().getIdentifier("ppy_noti_fish","drawable",context.getPackageName());
				} else if (isFirstPartyGame(packageName,GAME_PET)) {// pet
					id = context.getResources().getIdentifier("ppy_noti_pet","drawable",context.getPackageName());
				}else{
					id = PPYGCMManager.getRandomIcon();
				}
				
				GA_CATEGORY = GA_CATEGORY_GAME;
				GA_ATTR = packageName;
				
			}else{
				return;
			}
		}
		
		GATrackWrapper.trackEvent(GA_CATEGORY, GA_ATTR, "", GA_MAGIC_C);
		
		// game_icon is set only for games; chat and SNS notifications show the small icon resource
		// in the image view as well.
		showStatusBarNotification(context, title, msg, n, id, intent, PAPAYA_OFFLINE_NOTIFICATION,game_icon);
	}
}
