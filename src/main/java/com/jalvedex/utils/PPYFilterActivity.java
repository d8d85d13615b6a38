/*
 * Lets the user preview a photo under one of twelve native image filters and sends the chosen
 * image's path back to the caller. onCreate reads the photo URI and request code from the
 * launching intent, prepares two cache folders, clears older outputs, then wires the screen
 * through showLayout and prepareButtons. Button 0 shows the untouched photo, and each of buttons 1
 * to 12 runs fxcn or fxen on a background thread for its filterNum entry, reusing an output file
 * already on disk. The selected field, set by setButtonsResource, carries the last tapped button
 * to the OK handler, which rebuilds the same file path and returns it with RESULT_OK. Cancel and
 * Back return RESULT_CANCELED.
 */
package com.jalvedex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.analytics.GATrackWrapperBase;
import com.jalvedex.base.RR;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.web.WebCache;

import java.io.File;
import java.util.Vector;

public class PPYFilterActivity extends Activity {

	/**
	 * Id shared by showDialog, dismissDialog and onCreateDialog for the non-cancelable wait
	 * dialog.
	 */
	public static final int DIALOG_LOADING = 0;

	/**
	 * Filter ids in button order: button k (1 to 12) uses filterNum[k-1] as the native filterId
	 * and in its output name. For example, button 3 uses index 2, value 0, so its output is
	 * filter0.jpg. Button 0 has no entry.
	 */
	private final static int[] filterNum = {12,10,0,6,24,27,18,25,13,93,71,38};
	/**
	 * Index into filterNum of the chosen filter, or -1 when the untouched photo is chosen; set
	 * only by setButtonsResource as its id minus one.
	 */
	private int selected;
	/**
	 * The thirteen filter buttons in layout order; a button's index here is the id passed to
	 * setButtonsResource.
	 */
	private Vector<ImageButton> buttons;
	private ImageView iView;
	/**
	 * Photo to filter, parsed from the intent's image extra; passed as a string to the native
	 * calls and returned by OK when no filter file is found.
	 */
	private Uri TMP_PHOTO_URI;
	/**
	 * Folder for filter outputs under the web cache dir; it ends in a slash so file names can be
	 * appended directly.
	 */
	private String TMP_PATH;
	/**
	 * Second cache folder, used only as the resPath argument of the native calls.
	 */
	private String RES_PATH;
	/**
	 * Echoed back in every result intent from the OK button; -1 when the launching intent had
	 * none.
	 */
	private int requestCode;
	/**
	 * Number of taps on filter buttons 1 to 12 on this screen, reported in the OK analytics label;
	 * button 0 does not count.
	 */
	private int clickTimes;

	static {
		// Loaded in this order when the class is initialized, before any native method below can
		// be called.
		System.loadLibrary("opencv_android");
		System.loadLibrary("fx_watermark");
		System.loadLibrary("ImageFilter");
	}

	/**
	 * Filter run for the China SNS region; the click handlers then show the file at tmpPath +
	 * "filter" + filterId + ".jpg".
	 */
	public native void fxcn(String tmpPath, String photoUri, int filterId, String resPath);

	/**
	 * Same arguments as fxcn, used for every region other than CHINA.
	 */
	public native void fxen(String tmpPath, String photoUri, int filterId, String resPath);

	private GridView filterList;
	private LayoutInflater inflater;

	/**
	 * Called from onCreate after setContentView, since every findViewById here needs the inflated
	 * layout.
	 */
	public void showLayout() {
		buttons = new Vector<ImageButton>();
		// The add order fixes each button's index, which setButtonsResource, the selected field
		// and filterNum all depend on.
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton1")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton2")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton3")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton4")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton5")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton6")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton7")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton8")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton9")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton10")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton11")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton12")));
		buttons.add((ImageButton) findViewById(RR.id("filterImageButton13")));

		// TMP_PHOTO_URI is set in onCreate before this call, so the untouched photo shows first.
		iView = (ImageView) findViewById(RR.id("filterPhotoCache"));
		if (TMP_PHOTO_URI != null)
			iView.setImageURI(TMP_PHOTO_URI);

		prepareButtons();
		// Starts with button 0 selected, so selected is -1 and OK returns the untouched photo
		// until a filter is tapped.
		setButtonsResource(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GATrackWrapperBase.trackEvent("client_photo_filter", "display_UI", null, 0);
		
		WebCache webCache = CacheManagerBase.getWebCache();
		// Both paths end in a slash because TMP_PATH is joined to names such as filter12.jpg with
		// no separator.
		TMP_PATH = webCache.getCacheDir().getAbsolutePath()+"/ppy_tmp_image/";
		RES_PATH = webCache.getCacheDir().getAbsolutePath()+"/ppy_res_image/";
		// Window features must be requested before setContentView, so these two calls come first.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(RR.layoutID("photo_filter"));
		TMP_PHOTO_URI = Uri.parse(getIntent().getStringExtra("image"));
		requestCode=getIntent().getIntExtra("requestCode", -1);
		// The folder is created with its parents on first use, so the listing below and the native
		// writes have a target.
		File imageTmpfile=new File(TMP_PATH);
		if(!imageTmpfile.exists())
			imageTmpfile.mkdirs();
		// Filters made from an earlier photo are removed, so each filter here is made from this one.
		File[] earlier = imageTmpfile.listFiles();
		// listFiles gives null when the path is not a readable folder, and the null check then
		// ends the loop instead of throwing. The source photo itself is kept if it lives in this
		// folder.
		for (int i = 0; earlier != null && i < earlier.length; i++)
			if (!earlier[i].getPath().equals(TMP_PHOTO_URI.getPath()))
				earlier[i].delete();
		// Must follow setContentView and the TMP_PHOTO_URI assignment, since showLayout uses both.
		showLayout();
		// Reset so the analytics count covers only this screen's taps.
		clickTimes=0;
		// The wait dialog is shown around IOUtils.loadResToSDCard, which runs here on the UI
		// thread.
		showDialog(DIALOG_LOADING);
		IOUtils.loadResToSDCard(this);
		dismissDialog(DIALOG_LOADING);
	}

	/**
	 * True when anything exists at str; the worker threads use it to skip a filter whose output is
	 * already on disk.
	 */
	private boolean isFileExists(String str)
	{
		File imageTmpfile=new File(str);
		return imageTmpfile.exists();
	}
	/**
	 * Marks only the button at index id as selected and stores id - 1 in selected. For example, id
	 * 0 gives -1 (untouched photo) and id 5 gives 4, an index into filterNum.
	 */
	public void setButtonsResource(int id) {
		selected = id - 1;
		for (int i = 0; i < buttons.size(); i++) {
			if (i == id) {
				buttons.get(i).setSelected(true);
			} else {
				buttons.get(i).setSelected(false);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are built on the first showDialog with this id and reused after that;
		// setCancelable(false) keeps Back from closing it while a filter runs.
		if (id == DIALOG_LOADING) {
			return new AlertDialog.Builder(this).setMessage("wait").setCancelable(false).create();
		} else {
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Attaches listeners to OK, cancel and all thirteen buttons, so buttons must already be filled
	 * by showLayout.
	 */
	private void prepareButtons(){

		ImageView buttonOk=(ImageView) findViewById(RR.id("filterbuttonok"));
		buttonOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((ImageView)v).setImageResource(RR.drawableID("filter_ok_focus"));
				// Counts the files now in TMP_PATH for the analytics label only.
				File imageTmpFile= new File(TMP_PATH);
				int tmpFileNum=imageTmpFile.listFiles().length;
				// Example: selected 2, three files in the folder and five filter taps give
				// filter_3_filters_3_times_5; selected -1 gives filter_no_filters_ followed by the
				// same counts.
				String gaLabel="filter_"+(selected==-1?"no":""+(selected+1))+"_filters_"+tmpFileNum+"_times_"+clickTimes;
				GATrackWrapperBase.trackEvent("client_photo_filter","click_button_ok",gaLabel,0);
				String path;
				// Builds the same path the filter button wrote to, from the same filterNum index.
				if(selected==-1)
					path = TMP_PHOTO_URI.toString();
				else
					path = TMP_PATH + "filter" + filterNum[selected] + ".jpg";
				File imgFile =  new File(path);
				// When no file exists at path, the untouched photo's URI string is returned
				// instead, still with RESULT_OK.
				if(imgFile.exists()){
					// The caller gets the path string and its own request code back.
					setResult(RESULT_OK,new Intent().putExtra("path",path).putExtra("requestCode", requestCode));
					PPYFilterActivity.this.finish();
				}
				else{
					LogUtils.e("get bitmap error");
					setResult(RESULT_OK,new Intent().putExtra("path",TMP_PHOTO_URI.toString()).putExtra("requestCode", requestCode));
					PPYFilterActivity.this.finish();
				}
			}
		});
		ImageView buttonCancel=(ImageView) findViewById(RR.id("filterbuttoncancel"));
		buttonCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((ImageView)v).setImageResource(RR.drawableID("filter_cancel_focus"));
				GATrackWrapperBase.trackEvent("client_photo_filter", "click_button_cancel", null, 0);
				// Cancel returns no intent data, so the caller sees only RESULT_CANCELED.
				setResult(RESULT_CANCELED);
				PPYFilterActivity.this.finish();
			}
		});
		buttons.get(0).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Button 0 needs no native call: index 0 makes selected -1, and the source
						// photo is shown directly.
						setButtonsResource(0);
						iView.setImageURI(TMP_PHOTO_URI);
					}
				});
		buttons.get(1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is shown before the worker starts and dismissed in the
						// UI-thread callback, so it stays up for the whole filter run.
						showDialog(DIALOG_LOADING);
						// Counted even when the output is reused from disk.
						clickTimes++;

						// Index 1 makes selected 0, the same filterNum[0] entry this handler
						// passes to the native call.
						setButtonsResource(1);
						// The file name comes from the filter number. When the file already
						// exists, made earlier on this screen, the native call is skipped and
						// that output is shown as is.
						final String path = TMP_PATH + "filter" + filterNum[0] + ".jpg";
						// The filter runs off the UI thread while the loading dialog shows.
						new Thread() {
							public void run() {
								// The SNS region from the social config picks the native variant;
								// only CHINA uses fxcn.
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[0], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[0], RES_PATH);
								// Views may only be touched on the UI thread, so the dialog
								// dismissal and preview update are posted back.
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		// Same flow as button 1, with index 2 and filterNum[1].
		buttons.get(2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(2);
						final String path = TMP_PATH + "filter" + filterNum[1] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[1], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[1], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		// Same flow, with index 3 and filterNum[2]. The button index is always one more than the
		// filterNum index.
		buttons.get(3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(3);
						final String path = TMP_PATH + "filter" + filterNum[2] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[2], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[2], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		buttons.get(4).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(4);
						final String path = TMP_PATH + "filter" + filterNum[3] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[3], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[3], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		// Same flow, with index 5 and filterNum[4].
		buttons.get(5).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(5);
						final String path = TMP_PATH + "filter" + filterNum[4] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[4], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[4], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		buttons.get(6).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(6);
						final String path = TMP_PATH + "filter" + filterNum[5] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[5], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[5], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		// Same flow, with index 7 and filterNum[6].
		buttons.get(7).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(7);
						final String path = TMP_PATH + "filter" + filterNum[6] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[6], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[6], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		buttons.get(8).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(8);
						final String path = TMP_PATH + "filter" + filterNum[7] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[7], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[7], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		// Same flow, with index 9 and filterNum[8].
		buttons.get(9).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(9);
						final String path = TMP_PATH + "filter" + filterNum[8] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[8], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[8], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		buttons.get(10).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(10);
						final String path = TMP_PATH + "filter" + filterNum[9] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[9], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[9], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		// Same flow, with index 11 and filterNum[10].
		buttons.get(11).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(11);
						final String path = TMP_PATH + "filter" + filterNum[10] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[10], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[10], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
		// The last button, index 12, uses the last entry filterNum[11]; buttons must keep one more
		// entry than filterNum.
		buttons.get(12).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_LOADING);
						clickTimes++;

						setButtonsResource(12);
						final String path = TMP_PATH + "filter" + filterNum[11] + ".jpg";
						new Thread() {
							public void run() {
								if(!isFileExists(path))
									if(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion()==PPYSNSRegion.CHINA)
										fxcn(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[11], RES_PATH);
									else
										fxen(TMP_PATH, TMP_PHOTO_URI.toString(),filterNum[11], RES_PATH);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissDialog(DIALOG_LOADING);
										iView.setImageURI(Uri.parse(path));
									}
								});
							}
						}.start();
					}
				});
	}

	/**
	 * Back finishes with RESULT_CANCELED like the cancel button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			this.finish();
		}
		// Every key, Back included, still passes to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
