/*
 * Sets up GCM for the app and keeps the device's registration in step with both GCM and the game
 * server. initialize validates device and manifest, registers a social-session delegate, runs
 * GCMIntentService.initConst and loads the random notification icons; any failure there is only
 * logged. When the session updates, the delegate stores the API key and user id. It then either
 * requests a GCM registration id or, if one exists, registers it on the server;
 * GCMIntentService.onRegistered later calls tryToRegisterOnServer for a fresh id. An account
 * change clears the server-registered flag so the id is sent again under the new user.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfig;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.social.internal.SocialSessionInternal;
import com.jalvedex.utils.LogUtils;
import com.jalvedex.utils.ViewUtils;

import java.util.Random;

public class PPYGCMManager {
	
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    static final String TAG = "PPYSocial";
    static final String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";
    /**
     * Holds the running server registration task; it is reset to null when the task finishes.
     */
    static AsyncTask<Void, Void, Void> mRegisterTask;
    
    /**
     * Filled by initialize and needed by getRandomIcon; an entry is 0 when its drawable is
     * missing.
     */
    static int[] _randomIcons;
	
	private static final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString(EXTRA_MESSAGE);
        }
    };
	
	static PPYSocial.Delegate mydelegate = new PPYSocial.Delegate(){

		@Override
		public void onSessionUpdated() {
			
			//update info
			ServerUtilities.savePPYInfo(Papaya.getApplicationContext(),SocialInternalBase.getInstance().getApiKey(),SocialSessionInternal.getInstance().getUID());
			LogUtils.d("save ppy info ,apikey: %s", SocialInternalBase.getInstance().getApiKey());
			
			// Without a stored registration id, GCM registration comes first, and the server step
			// then follows from GCMIntentService.onRegistered.
			if(GCMRegistrar.getRegistrationId(Papaya.getApplicationContext()).equals("")){
				GCMRegistrar.register(Papaya.getApplicationContext(), SENDER_ID);
			}else{
				tryToRegisterOnServer(Papaya.getApplicationContext());
			}
		}

		@Override
		public void onScoreUpdated() {
			//it is a NoOp
		}

		@Override
		public void onAccountChanged(int oldUID, int newUID) {
			//clear old info
			ServerUtilities.savePPYInfo(Papaya.getApplicationContext(), null, newUID);
			//mark as unregistered and register again
			GCMRegistrar.setRegisteredOnServer(Papaya.getApplicationContext(), false);
			tryToRegisterOnServer(Papaya.getApplicationContext());
		}
		
	};
	
	
	
	
	
	/**
	 * Must run before any notification or session callback relies on COLLAPSE_KEY or the icons.
	 */
	public static void initialize(Context ctx){
	   try {
			GCMRegistrar.checkDevice(ctx);
			GCMRegistrar.checkManifest(ctx);
	
			PPYSocial.addDelegate(mydelegate);
			GCMIntentService.initConst();
	
			_randomIcons = new int[5];
			_randomIcons[0] = ctx.getResources().getIdentifier("ppy_noti_random01","drawable",ctx.getPackageName());
			_randomIcons[1] = ctx.getResources().getIdentifier("ppy_noti_random02","drawable",ctx.getPackageName());
			_randomIcons[2] = ctx.getResources().getIdentifier("ppy_noti_random03","drawable",ctx.getPackageName());
			_randomIcons[3] = ctx.getResources().getIdentifier("ppy_noti_random04","drawable",ctx.getPackageName());
			_randomIcons[4] = ctx.getResources().getIdentifier("ppy_noti_random05","drawable",ctx.getPackageName());

		} catch (Exception e) {
			LogUtils.e("failed to initialize GCM: %s", e.toString());
		}
	}
	
	public static void tryToRegisterOnServer(final Context context){
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			
			ViewUtils.runInHandlerThread(new Runnable() {
				
				@Override
				public void run() {
					// The server registration runs in doInBackground, so the network call stays
					// off the thread that posts it.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// Register on our server
							boolean registered = ServerUtilities.register(context,GCMRegistrar.getRegistrationId(context));
							// Registration on the server failed, so unregister
							// the device from GCM. GCMIntentService.onUnregistered()
							// ignores the resulting callback.
							if (!registered) {
								GCMRegistrar.unregister(context);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			});
			
		}else{
			PapayaConfig.ENABLE_OFFLINE_NOTIFICATION = false;
		}
	}
	
	public static int getRandomIcon(){
		Random r = new Random();
    	// nextInt(5) gives 0 to 4, one slot of the five-entry array.
    	int pos = r.nextInt(5);
    	int rtn = _randomIcons[pos];
    	return rtn;
	}

}
