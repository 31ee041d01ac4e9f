/*
 * Builds a settings screen as a list of SettingObj rows, reacts to row taps and switch toggles,
 * and stores each choice in per-user preferences. initSettingItems adds the rows in a fixed order,
 * and several methods later find rows by position (index 4, or counting back from the end), so
 * adding, removing or moving a row means updating those offsets. Row taps arrive in onEvent and
 * switch flips in a(), both dispatched on the row's key. The fingerprint row stores two encrypted
 * strings as Android keystore aliases through background AbstractKeystoreTask subclasses, and
 * keystoreAliases caches the alias list. An update check runs RetreiveFeedTask and
 * compareVersions; two choice dialogs, built once in onCreate, edit the download count and the
 * speed unit.
 */
package com.jalrolix.voffice.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.ChangeSwitchButtonListener;
import com.leaking.slideswitch.SlideSwitch;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.activity.UpdateVesionActivity;
import com.jalrolix.adapter.SettingAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.SettingObj;
import com.jalrolix.popup.PopupConfirmCommon;
import com.jalrolix.popup.Popup_Support;
import com.jalrolix.voffice.datausage.DataUsageActivity;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.utils.ClassVarCommon;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.UpdateControl;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.workpersonal.ChooseTypeAdapter;
import com.jalrolix.voffice.workpersonal.TypeObj;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class SettingListActivity extends Activity implements OnCancelListener, OnClickListener, ChangeSwitchButtonListener, OnEventListener, Runnable {
	private ListView settingListView;
	
	/**
	 * Rows in the order initSettingItems adds them; saveUnitOption, saveDownloadCountOption and
	 * a() read rows back by position.
	 */
	private List settingItems;
	private SettingAdapter settingAdapter;
	private ImageView backButton;
	private Context context;
	
	/**
	 * Set by loadKeyStore; if loading throws, it can stay null, and loadKeystoreAliases then
	 * catches the failure and leaves the alias list empty.
	 */
	KeyStore keyStore;
	/**
	 * Alias names read from keyStore, refilled in place by loadKeystoreAliases; the fingerprint
	 * code expects the encrypted PASS and USER entries here.
	 */
	List keystoreAliases;
	private SpassFingerprint fingerprint;
	Dialog downloadCountDialog;
	ChooseTypeAdapter downloadCountAdapter;
	Dialog unitDialog;
	ChooseTypeAdapter unitAdapter;
	/**
	 * Set in onEvent before an update task starts and cleared in onPostExecute, so repeated taps
	 * do not start a second check.
	 */
	boolean checkingUpdate = false;
	/**
	 * Installed versionName, read in onEvent just before the task starts so onPostExecute can
	 * compare it with the server's version.
	 */
	String currentVersion = "";
	private RetreiveFeedTask updateTask = null;
	/**
	 * When not empty, onResume deletes the file at this path.
	 */
	private String tempFilePath = "";
	PopupConfirmCommon popupConfirm;
	/**
	 * Password and salt passed to RequestEncryptor for the fingerprint strings; encrypting in
	 * enableTouchId and decrypting in initSettingItems must use the same pair for the decrypted
	 * aliases to match.
	 */
	public static String cipherPassword = "CIPHER_PASSWORD_PLACEHOLDER";
	public static String cipherSalt = "CIPHER_SALT_PLACEHOLDER";
	private String	unlockAction = "android.credentials.UNLOCK";
	private  String unlockActionLegacy = "com.android.credentials.UNLOCK";
	/**
	 * Followed by "PASS" or "USER" and then the credential; the 15-character prefix plus "USER" is
	 * the 19 characters initSettingItems cuts off the decrypted alias.
	 */
	String touchIdPrefix = "VOffice_TouchID";
	/**
	 * Refreshed in initSettingItems and onResume; when false, a() opens the keystore unlock screen
	 * instead of toggling the fingerprint row.
	 */
	private boolean fingerprintRegistered = false;
	private ArrayList downloadCountOptions = new ArrayList();
	/**
	 * Position in downloadCountOptions, restored from the saved count; stays 0 (the 20 option)
	 * when the saved value matches no option.
	 */
	public int downloadCountIndex = 0;
	private ArrayList unitOptions = new ArrayList();
	/**
	 * Position in unitOptions, restored from the saved unit name; stays 0 (Mbps) when the name
	 * matches neither option.
	 */
	public int unitIndex = 0;

	/**
	 * Opens the AndroidKeyStore provider with no load parameter, then caches its aliases; failures
	 * are printed, not rethrown.
	 */
	private void loadKeyStore() {
	    try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
	        keyStore.load(null);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    loadKeystoreAliases();
	}
	
	/**
	 * Encrypts prefix+"PASS"+password and prefix+"USER"+user name on a background thread, deletes
	 * every cached alias, creates a key pair under each encrypted string, and reloads the alias
	 * cache. It returns the encrypted password, or an empty string if one of the caught crypto
	 * exceptions occurs; the result handler re-enables the switch that a() disabled and sets
	 * useTouchId only for a non-empty result.
	 */
	private void enableTouchId(final SlideSwitch ss) {
		try {
			new AbstractKeystoreTask() {
				@Override
				protected void onKeystoreResult(String[] results) {
					ss.setClickable(true);
					// An empty first result means encryption or key creation failed partway, so
					// the preference is left unchanged.
					if (results != null && results[0].length() > 0) {
						Utils.putBooleanPref(SettingListActivity.this, "useTouchId", true);
					}
				}
				@Override
				protected String[] doKeystoreWork() {
					String PASS = "";
					try {
						String pass = new RequestEncryptor().encrypt(touchIdPrefix + "PASS" + GlobalInfo.password, cipherPassword, cipherSalt);
						String USER = new RequestEncryptor().encrypt(touchIdPrefix + "USER" + GlobalInfo.userName, cipherPassword, cipherSalt);
						// Old aliases go first so only the new PASS and USER pair remain;
						// initSettingItems looks for more than one alias when deciding the row's
						// state.
						for (int i = 0; i < keystoreAliases.size(); i++) {
							Utils.deleteKey(SettingListActivity.this, keyStore, (String) keystoreAliases.get(i));
						}
						Utils.createKeyPair(SettingListActivity.this, keyStore, pass);
						Utils.createKeyPair(SettingListActivity.this, keyStore, USER);
						loadKeystoreAliases();
						PASS = pass;
					} catch (InvalidKeyException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (InvalidAlgorithmParameterException e) {
						e.printStackTrace();
					} catch (IllegalBlockSizeException e) {
						e.printStackTrace();
					} catch (BadPaddingException e) {
						e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (NoSuchPaddingException e) {
						e.printStackTrace();
					}
					return new String[] { PASS };
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read; neither
	 * stream is closed here, so the caller closes both.
	 */
	private void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while (true) {
			bytesRead = input.read(buffer);
			if (bytesRead == -1)
				break;
			output.write(buffer, 0, bytesRead);
		}
	}
	
	/**
	 * Deletes every cached alias on a background thread without reloading keystoreAliases, so the
	 * cache still lists those names until the next loadKeystoreAliases. The switch is made
	 * clickable again only when enable is false, which is what a() passes.
	 */
	private void disableTouchId(final boolean enable, final SlideSwitch ss) {
		try {
			new AbstractKeystoreTask() {
				@Override
				protected void onKeystoreResult(String[] results) {
					if (!enable) {
						if (ss != null) {
							ss.setClickable(true);
						}
					}
				}
				@Override
				protected String[] doKeystoreWork() {
					for (int i = 0; i < keystoreAliases.size(); i++) {
						Utils.deleteKey(SettingListActivity.this, keyStore, (String) keystoreAliases.get(i));
					}
					return null;
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Template for keystore work: a subclass supplies doKeystoreWork, run off the UI thread, and
	 * onKeystoreResult, run on it. Any exception from the work is kept in error and shown as a
	 * toast instead of calling onKeystoreResult, so a failed run never reaches the result handler.
	 */
	abstract class AbstractKeystoreTask extends AsyncTask<Void, Void, String[]> {
		
	    Exception error;

	    protected abstract String[] doKeystoreWork();
	    
	    protected abstract void onKeystoreResult(String[] results);

	    @Override
	    protected void onPreExecute() {
	        // Shows the outer activity's indeterminate progress indicator while the work runs;
	        // onPostExecute hides it again.
	        setProgressBarIndeterminateVisibility(true);
	    }

	    @Override
	    protected String[] doInBackground(Void... arg0) {
	        try {
	        	return doKeystoreWork();
	        } catch (Exception e) {
	            error = e;
	        }
	        return null;
	    }

	    @Override
	    protected void onPostExecute(String[] results) {
	        setProgressBarIndeterminateVisibility(false);
	        if (error != null) {
	    		Toast.makeText(SettingListActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
	        } else {
	            onKeystoreResult(results);
	        }
	    }
	}
	
	/**
	 * Rewrites the download row's label with the chosen count, e.g. pos 2 gives "(60)", refreshes
	 * the list, and stores the count (not the index) under the user id, falling back to the
	 * default user id when the id is null or empty. This method runs only from the download
	 * dialog, which opens only from the download row, so that row exists and sits at size-2 before
	 * the SMS row.
	 */
	private void saveDownloadCountOption(int pos) {
		// the download item sits just before the SMS item, which is always last
		((SettingObj) settingItems.get(settingItems.size() - 2)).setLabel(getResources().getString(R.string.title_download_file_background) + " (" + ((TypeObj)downloadCountOptions.get(pos)).getKind() + ")");
		settingAdapter.setClickLocked(true);
		settingAdapter.notifyDataSetChanged();
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
    		Utils.putIntPref((Activity) context, GlobalInfo.userId + "optiondownloadfile", ((TypeObj)downloadCountOptions.get(pos)).getKind());
        } else {
    		Utils.putIntPref((Activity) context, GlobalInfo.defaultUserId + "optiondownloadfile", ((TypeObj)downloadCountOptions.get(pos)).getKind());
        }
	}
	
	/**
	 * Rewrites the DVDownload row's label with the chosen unit name and stores that name ("Mbps"
	 * or "MB/s") under the user's unit_download key, with the same default-user fallback. Index 4
	 * is the fifth row added in initSettingItems.
	 */
	final void saveUnitOption(int pos) {
		// index of the "DVDownload" item
		((SettingObj) settingItems.get(4)).setLabel(getResources().getString(R.string.data_dv_download, ((TypeObj)unitOptions.get(pos)).getName()));
		settingAdapter.setClickLocked(true);
		settingAdapter.notifyDataSetChanged();
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
    		Utils.putStringPref((Activity) context, GlobalInfo.userId + "unit_download", ((TypeObj)unitOptions.get(pos)).getName());
        } else {
    		Utils.putStringPref((Activity) context, GlobalInfo.defaultUserId + "unit_download", ((TypeObj)unitOptions.get(pos)).getName());
        }
	}
	
	/**
	 * Builds the option lists only while they are empty, so a second call keeps them and their
	 * restored indexes. It then rebuilds every row in this order: change password, update check,
	 * custom tab, data usage, DVDownload, document filter, optional fingerprint row, optional
	 * background-download row, and the SMS row last. A new adapter is set each time.
	 */
	private void initSettingItems(){
		if(downloadCountOptions.size() <= 0) {
			String[] optionsStr = new String[] { "20", "40", "60", "80", "100" };
			int[] optionsInt = new int[] { 20, 40, 60, 80, 100 };
			TypeObj typeObj;
			for (int i = 0; i < optionsStr.length; i ++) {
				typeObj = new TypeObj();
				typeObj.setName(optionsStr[i]);
				typeObj.setKind(optionsInt[i]);
				downloadCountOptions.add(typeObj);
			}
			
	        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
	    		// The preference holds the count itself, not its position; e.g. a saved 80 matches
	    		// optionsInt[3], so downloadCountIndex becomes 3.
	    		int savedOption = Utils.getIntPref(this, GlobalInfo.userId + "optiondownloadfile", 0);
		        for (int i = 0; i < optionsInt.length; i++) {
		        	if (savedOption == optionsInt[i]) {
		            	downloadCountIndex = i;
		            }
		        }
	        } else {
	    		int savedOption = Utils.getIntPref(this, GlobalInfo.defaultUserId + "optiondownloadfile", 0);
		        for (int i = 0; i < optionsInt.length; i++) {
		        	if (savedOption == optionsInt[i]) {
		            	downloadCountIndex = i;
		            }
		        }
	        }
		}
		
		if(unitOptions.size() <= 0) {
			String[] optionsStr = new String[] { "Mbps", "MB/s" };
			int[] optionsInt = new int[] { 0, 1 };
			TypeObj typeObj;
			for (int i = 0; i < optionsStr.length; i ++) {
				typeObj = new TypeObj();
				typeObj.setName(optionsStr[i]);
				typeObj.setKind(optionsInt[i]);
				unitOptions.add(typeObj);
			}
	        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
	        	// Matching ignores case, so a stored "mb/s" still selects index 1.
	        	String unitStr = Utils.getStringPref(this, GlobalInfo.userId + "unit_download", "Mbps");
		        for (int i = 0; i < optionsStr.length; i++) {
		        	if (unitStr.equalsIgnoreCase(optionsStr[i])) {
		            	unitIndex = i;
		            }
		        }
	        } else {
	        	String unitStr = Utils.getStringPref(this, GlobalInfo.defaultUserId + "unit_download", "Mbps");
		        for (int i = 0; i < optionsStr.length; i++) {
		        	if (unitStr.equalsIgnoreCase(optionsStr[i])) {
		            	unitIndex = i;
		            }
		        }
	        }
		}
		
		settingItems = new ArrayList();
		
		SettingObj changePassPO = new SettingObj();
		changePassPO.setLabel(getString(R.string.setting_changepass_title));
		// Takes a drawable resource id, the same kind of value every row here passes.
		changePassPO.setSortOrder(R.drawable.icon_key);
		changePassPO.setKey("settingChangePass");
		settingItems.add(changePassPO);

		SettingObj updateVerPO = new SettingObj();
		updateVerPO.setLabel(getString(R.string.setting_check_version_update));
		updateVerPO.setSortOrder(R.drawable.ic_update_gray);
		updateVerPO.setKey("settingCheckUpdete");
		settingItems.add(updateVerPO);

		SettingObj customTab = new SettingObj();
		customTab.setLabel(getString(R.string.setting_custom_tab));
		customTab.setSortOrder(R.drawable.menu_gray);
		customTab.setKey("settingCustomTab");
		settingItems.add(customTab);
		
		SettingObj dataUsage = new SettingObj();
		dataUsage.setLabel(getString(R.string.data_usage_text));
		dataUsage.setSortOrder(R.drawable.ic_thongtindata);
		dataUsage.setKey("dataUsage");
		settingItems.add(dataUsage);
		
		SettingObj dvdownload = new SettingObj();
		
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
        	// Formats the stored unit name into the label by reading the preference directly, with
        	// "Mbps" as the default, rather than through unitOptions.
        	dvdownload.setLabel(getResources().getString(R.string.data_dv_download, Utils.getStringPref(this, GlobalInfo.userId + "unit_download", "Mbps")));
        } else {
        	dvdownload.setLabel(getResources().getString(R.string.data_dv_download, Utils.getStringPref(this, GlobalInfo.defaultUserId + "unit_download", "Mbps")));
        }
		dvdownload.setSortOrder(R.drawable.ic_gn);
		dvdownload.setKey("DVDownload");
		settingItems.add(dvdownload);
		
		
		SettingObj fillterDoc = new SettingObj();
        fillterDoc.setLabel(getString(R.string.title_fillter_doc));
        fillterDoc.setSortOrder(R.drawable.ic_loccv);
        fillterDoc.setKey("fillterDoc");
        // For switch rows, the visible flag carries the on/off state read from the same preference
        // that a() flips; a() reads it back as the current state.
        fillterDoc.setEnabled(true);
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
        	fillterDoc.setVisible(Utils.getBooleanPrefFrom(SettingListActivity.this, GlobalInfo.userId + "fillterDoc", false));
        } else {
        	fillterDoc.setVisible(Utils.getBooleanPrefFrom(SettingListActivity.this, GlobalInfo.defaultUserId + "fillterDoc", false));
        }
        settingItems.add(fillterDoc);
		
        try {
            // The fingerprint row is added only when the manufacturer string matches and the Spass
            // fingerprint feature is enabled; initialize failures are printed and the feature
            // check still runs, while any exception after that leaves the row out.
            if (Utils.equalsIgnoreCase2(Build.MANUFACTURER, "samsung")) {
        		Spass spass = new Spass();
                try {
                    spass.initialize(this);
       			} catch (SsdkUnsupportedException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
		            e.printStackTrace();
		        }

            	if (spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
            		fingerprint = new SpassFingerprint(this);
            		fingerprintRegistered = fingerprint.hasRegisteredFinger();    

            		boolean userVisible = false;
            		// The row starts on only when more than one alias exists and the decrypted
            		// USER alias names the current user, ignoring case. For example, a decrypted
            		// "VOffice_TouchIDUSERuser1" yields "user1". A decryption exception skips the
            		// comparison and leaves the row off.
            		if (keystoreAliases.size() > 1) {
            			String _username = "";
            			try {
            				for (int i = 0; i < keystoreAliases.size(); i++) {
            					String decrypted = new RequestEncryptor().decrypt((String) keystoreAliases.get(i), cipherPassword, cipherSalt);
            					if (decrypted.contains("VOffice_TouchIDUSER")) {
            						// strip the "VOffice_TouchIDUSER" prefix
                					_username = decrypted.substring(19, decrypted.length());
                					break;
                				}
            				}
            				userVisible = _username.equalsIgnoreCase(GlobalInfo.userName);
            			} catch (InvalidKeyException e) {
            				e.printStackTrace();
            			} catch (UnsupportedEncodingException e) {
            				e.printStackTrace();
            			} catch (InvalidAlgorithmParameterException e) {
            				e.printStackTrace();
            			} catch (IllegalBlockSizeException e) {
            				e.printStackTrace();
            			} catch (BadPaddingException e) {
            				e.printStackTrace();
            			} catch (NoSuchAlgorithmException e) {
            				e.printStackTrace();
            			} catch (NoSuchPaddingException e) {
            				e.printStackTrace();
            			}
            		}

            		SettingObj touchId = new SettingObj();
            		touchId.setLabel(getString(R.string.touch_id_setting_title));
            		touchId.setSortOrder(R.drawable.ic_touch_id);
            		touchId.setKey("touchId");
            		touchId.setEnabled(true);
            		touchId.setVisible(userVisible);

            		settingItems.add(touchId);
            	}
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
		
		// Added only when this static flag is on; its presence shifts the offset a() uses to find
		// the fingerprint row.
		if (Utils.backgroundDownloadEnabled) {
			SettingObj downloadfile = new SettingObj();
			// Shows the count at the restored index, e.g. "(20)" when nothing matching was saved.
			downloadfile.setLabel(getResources().getString(R.string.title_download_file_background) + " (" + ((TypeObj)downloadCountOptions.get(downloadCountIndex)).getKind() + ")");
			downloadfile.setSortOrder(R.drawable.ic_taingam);
			downloadfile.setKey("downloadfile");
			downloadfile.setEnabled(true);
	        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
	        	downloadfile.setVisible(Utils.getBooleanPrefFrom(SettingListActivity.this, GlobalInfo.userId + "downloadfile", false));
	        } else {
	        	downloadfile.setVisible(Utils.getBooleanPrefFrom(SettingListActivity.this, GlobalInfo.defaultUserId + "downloadfile", false));
	        }
	        
			downloadfile.setSelected(true);
	        settingItems.add(downloadfile);
        }
        
		// Always added last; saveDownloadCountOption and a() count back from the end of the list
		// and rely on this row being there.
		SettingObj SMSSendDocument = new SettingObj();
		SMSSendDocument.setLabel(getResources().getString(R.string.title_setting_sms_send_document));
		SMSSendDocument.setSortOrder(R.drawable.ic_guitn);
		SMSSendDocument.setKey("SMSSendDocument");
		SMSSendDocument.setEnabled(true);
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
        	SMSSendDocument.setVisible(Utils.getBooleanPrefFrom(SettingListActivity.this, GlobalInfo.userId + "SMSSendDocument", false));
        } else {
        	SMSSendDocument.setVisible(Utils.getBooleanPrefFrom(SettingListActivity.this, GlobalInfo.defaultUserId + "SMSSendDocument", false));
        }
        
		settingItems.add(SMSSendDocument);
		
		// Passes this activity to the adapter as the listener argument, along with the freshly
		// built rows.
		settingAdapter = new SettingAdapter(this, settingItems, this);
		settingListView.setAdapter(settingAdapter);
	}
	
	/**
	 * Picks one of the two unlock actions by SDK level and starts it; when no activity handles the
	 * intent, a short toast is shown instead.
	 */
	private void openKeystoreUnlock() {
		try {
			Intent settingsIntent;

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				settingsIntent = new Intent(unlockAction);
			} else {
				settingsIntent = new Intent(unlockActionLegacy);
			}
			
			startActivity(settingsIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No keystore unlock activity found.", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new 256-bit AES key from the platform KeyGenerator, or null when AES is not
	 * available.
	 */
	public SecretKey generateAesKey() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(256);
			return generator.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reuses the same list object, clearing it before reading; if reading aliases throws, the list
	 * keeps whatever was read so far, possibly nothing.
	 */
	private void loadKeystoreAliases() {
		if (keystoreAliases == null) {
			keystoreAliases = new ArrayList();
		} else {
			keystoreAliases.clear();
		}
	    try {
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {
				keystoreAliases.add(aliases.nextElement());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the launching intent back with RESULT_OK so the caller can react to settings changes,
	 * then plays the reverse slide animation.
	 */
	@Override
	public void onBackPressed() {
		
		setResult(Activity.RESULT_OK, getIntent());
		finish();
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imv_back) {
			onBackPressed();
		}
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		
	}

	/**
	 * Runs when the activity handles configuration changes itself: popups are resized and the
	 * chosen language is applied again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Popup_Support.resizePopup(this);
		Utils.applyLanguage(this);
	}
	
	/**
	 * Order matters: the keystore and its aliases load before initSettingItems reads them, the
	 * list view is looked up before initSettingItems sets its adapter, and both dialogs are built
	 * after the option lists and indexes exist, because their adapters take them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		Utils.applyLanguage(this);
		setContentView(R.layout.setting_list);
		
		loadKeyStore();
		
		context = this;
		settingListView = (ListView) findViewById(R.id.setting_litview);
		backButton = (ImageView) findViewById(R.id.imv_back);
		backButton.setOnClickListener(this);
		
		initSettingItems();
		initDownloadCountDialog();
    	initUnitDialog();
	}
	
	/**
	 * Deletes the temp file if one is set, and re-reads whether a finger is registered so that
	 * coming back from the unlock screen updates fingerprintRegistered; the rows themselves are
	 * not rebuilt.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	    if (!tempFilePath.equals("")) {
			File f = new File(tempFilePath);
			if (f.exists()) {
				f.delete();
			}
		}
	    
	    // Samsung SDK check
	    try {
            if (Utils.equalsIgnoreCase2(Build.MANUFACTURER, "samsung")) {
        		Spass spass = new Spass();
                try {
                    spass.initialize(this);
       			} catch (SsdkUnsupportedException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
		            e.printStackTrace();
		        }

            	if (spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
            		fingerprint = new SpassFingerprint(this);
            		fingerprintRegistered = fingerprint.hasRegisteredFinger();
            	}
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
	}
	
	/** The dotted parts compare as numbers: 1.0.10 is newer than 1.0.3 (below 0: the server's is newer). */
	public static int compareVersions(String currentVersion, String serverVersion) {
		// Parts are compared left to right, and the loop stops at the first difference. A missing
		// part counts as 0, so "1.2" and "1.2.0" compare equal. A server part that is not all
		// digits also counts as 0, e.g. "2.0-beta" becomes 2,0. Example: "1.0.3" against "1.0.10"
		// reaches Integer.compare(3, 10) and returns a negative number.
		String[] current = currentVersion.split("\\."), server = serverVersion.split("\\.");
		int compare = 0;
		for (int i = 0; compare == 0 && i < Math.max(current.length, server.length); i++)
			compare = Integer.compare(i < current.length ? Integer.parseInt(current[i]) : 0,
					i < server.length && server[i].matches("\\d+") ? Integer.parseInt(server[i]) : 0);
		return compare;
	}

	/**
	 * Fetches the version document in the background and returns its version and description
	 * joined by the shared separator; any exception yields an empty result. onPostExecute clears
	 * the busy flag, picks the dialog variant, and closes the progress dialog.
	 */
	private class RetreiveFeedTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String result = "";
			try {
				checkingUpdate = true;
				String response = UpdateControl.fetchUrlContent(ServerPath.versionCheckUrl);
				// Takes the first "<version>" followed by non-'<' characters and strips the tag,
				// e.g. "<version>2.1.0</version>" gives "2.1.0"; the description is read the same
				// way.
				String version = UpdateControl.firstRegexMatch("<version>[^<]*", response).replaceAll("<version>", "");
				String description = UpdateControl.firstRegexMatch("<description>[^<]*", response).replaceAll("<description>", "");
				result = version + ClassVarCommon.splitSeparator + description;
			} catch (Exception e) {
				// an empty result is returned on failure
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			checkingUpdate = false;
			if (result != null) {
				String[] tmp = result.split(ClassVarCommon.splitSeparator);
				if (tmp.length == 0)
					return;
				// Only a newer server version shows the dialog with the update button; an equal or
				// older one shows the no-update message.
				if (compareVersions(currentVersion, tmp[0]) < 0) {
					showUpdateDialog(true);
				} else {
					showUpdateDialog(false);
				}
			}
			FunctionCommon.dismissProgressDialog();
		}
	}
	
	/**
	 * Shows a dialog that cannot be cancelled by back or an outside touch. When check is true, the
	 * OK button opens UpdateVesionActivity and closes the dialog; otherwise that button is hidden.
	 * The close button only dismisses.
	 */
	public void showUpdateDialog(boolean check) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog_check_update, null);
		dialog.setContentView(v);
		dialog.setCancelable(false);
		dialog.show();
		
		TextView tv_infor = (TextView) v.findViewById(R.id.tv_infor);
		TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);
		TextView tv_close = (TextView) v.findViewById(R.id.tv_close);
		if (check) {
			tv_ok.setVisibility(View.VISIBLE);
			tv_infor.setText(context.getResources().getString(R.string.txt_new_version_update));
		} else {
			tv_ok.setVisibility(View.GONE);
			tv_infor.setText(context.getResources().getString(R.string.txt_no_new_version_update));
		}
		
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingListActivity.this, UpdateVesionActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		
		tv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Asks for confirmation and then opens the change-password address with ACTION_VIEW in
	 * whatever app handles it; a failure to start it is printed.
	 */
	void showChangePasswordPopup(){
        popupConfirm = new PopupConfirmCommon();
        popupConfirm.showDialog(this, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupConfirm.dismissDialog();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerPath.changePasswordUrl));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, getResources().getString(R.string.confirm_changpass_sso));
	}
	
	/**
	 * Handles only event 406, whose data must be a SettingObj, and dispatches on its key ignoring
	 * case. Keys with no branch here, such as the switch rows, do nothing in this method.
	 */
	@Override
	public void onEvent(int numEvent, Object data) {
		if (numEvent == 406) {
			String key = ((SettingObj)data).getKey();
			if(Utils.equalsIgnoreCase2(key, "settingChangePass")){
				// SSO logins ("1") change their password through a web page; everyone else goes to
				// the in-app change-password screen.
				if(Utils.equalsIgnoreCase2(GlobalInfo.loginBySso, "1")){
					showChangePasswordPopup();
				}
				else{
					Bundle pBundle = new Bundle();
					GotoOtherActivity.gotoChangePassword(this, pBundle);
				}
			}
			// Chuyen den man hinh cau hinh cac tab tren giao dien
			else if(Utils.equalsIgnoreCase2(key, "settingCustomTab")){
				GotoOtherActivity.gotoCustomTab(this);
			}
			else if(Utils.equalsIgnoreCase2(key, "settingSign")){
				// no action for this item
			}
			else if(Utils.equalsIgnoreCase2(key, "settingCheckUpdete")){
				try {
					// Reads the installed version on each tap, but starts a task only when none is
					// running.
					currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					if (!checkingUpdate) {
						checkingUpdate = true;
						updateTask = new RetreiveFeedTask();
						// From API 11 the thread-pool executor is used, so the check does not wait
						// behind other AsyncTasks queued on the default serial executor.
						if(android.os.Build.VERSION.SDK_INT >= 11){
							updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
						} else {
							updateTask.execute(new String[] {""});
						}
						// This activity is the cancel listener, and onCancel is empty, so
						// cancelling the progress dialog does not stop the task.
						FunctionCommon.showProgressDialog(getString(R.string.TEXT_LOADING), this, this);
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			} else if (Utils.equalsIgnoreCase2(key, "dataUsage")) {
				Intent dataUsage = new Intent(this, DataUsageActivity.class);
				startActivity(dataUsage);
			} else if (Utils.equalsIgnoreCase2(key, "downloadfile")) {
				showDownloadCountDialog();
			} else if (Utils.equalsIgnoreCase2(key, "DVDownload")) {
				showUnitDialog();
			}
		}
	}
	
	/**
	 * Switch callback keyed by row key. The three preference keys are flipped by reading the
	 * stored value and writing its opposite under the user id, or the default user id when the id
	 * is null or empty, so the switch's own state is never read. Any other key is handled as the
	 * fingerprint row.
	 */
	@Override
	public void a(SlideSwitch slideSwitch, String key) {
		if (Utils.equalsIgnoreCase2(key, "fillterDoc")) {
			if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
				if (Utils.getBooleanPrefFrom(this, GlobalInfo.userId + "fillterDoc", false)) {
					Utils.putBooleanPref(this, GlobalInfo.userId + "fillterDoc", false);
				} else {
					Utils.putBooleanPref(this, GlobalInfo.userId + "fillterDoc", true);
				}
			} else {
				if (Utils.getBooleanPrefFrom(this, GlobalInfo.defaultUserId + "fillterDoc", false)) {
					Utils.putBooleanPref(this, GlobalInfo.defaultUserId + "fillterDoc", false);
				} else {
					Utils.putBooleanPref(this, GlobalInfo.defaultUserId + "fillterDoc", true);
				}
			}
		} else if (Utils.equalsIgnoreCase2(key, "downloadfile")) {
			if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
				if (Utils.getBooleanPrefFrom(this, GlobalInfo.userId + "downloadfile", false)) {
					Utils.putBooleanPref(this, GlobalInfo.userId + "downloadfile", false);
				} else {
					Utils.putBooleanPref(this, GlobalInfo.userId + "downloadfile", true);
				}
			} else {
				if (Utils.getBooleanPrefFrom(this, GlobalInfo.defaultUserId + "downloadfile", false)) {
					Utils.putBooleanPref(this, GlobalInfo.defaultUserId + "downloadfile", false);
				} else {
					Utils.putBooleanPref(this, GlobalInfo.defaultUserId + "downloadfile", true);
				}
			}
		} else if (Utils.equalsIgnoreCase2(key, "SMSSendDocument")) {
			if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
				if (Utils.getBooleanPrefFrom(this, GlobalInfo.userId + "SMSSendDocument", false)) {
					Utils.putBooleanPref(this, GlobalInfo.userId + "SMSSendDocument", false);
				} else {
					Utils.putBooleanPref(this, GlobalInfo.userId + "SMSSendDocument", true);
				}
			} else {
				if (Utils.getBooleanPrefFrom(this, GlobalInfo.defaultUserId + "SMSSendDocument", false)) {
					Utils.putBooleanPref(this, GlobalInfo.defaultUserId + "SMSSendDocument", false);
				} else {
					Utils.putBooleanPref(this, GlobalInfo.defaultUserId + "SMSSendDocument", true);
				}
			}
		} else {
			try{
				// Without a registered finger, opens the unlock screen and refreshes the list so
				// the switch redraws from the unchanged row state.
				if (!fingerprintRegistered) {
					openKeystoreUnlock();
					settingAdapter.notifyDataSetChanged();
				} else {
					// Blocks further taps until the keystore task finishes; the task's result
					// handler makes the switch clickable again.
					slideSwitch.setClickable(false);
					// the touch ID item comes before the optional download item and the SMS item
					SettingObj touchIdItem = (SettingObj) settingItems.get(settingItems.size() - (Utils.backgroundDownloadEnabled ? 3 : 2));
					boolean currentState = touchIdItem.isVisible();
					// Turning off clears useTouchId at once, while turning on marks the row right
					// away but sets useTouchId only after the keys are created.
					if (currentState) {
						disableTouchId(false, slideSwitch);
						touchIdItem.setVisible(false);
						Utils.putBooleanPref(SettingListActivity.this, "useTouchId", false);
					} else {
						touchIdItem.setVisible(true);
						enableTouchId(slideSwitch);
					}	
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Builds the dialog once and reuses it. The size depends on orientation: in portrait it is 90%
	 * of the width with wrap-content height; in landscape it is 50% of the width and 70% of the
	 * height, e.g. 1920x1080 gives 960x756. Picking an item records the index, closes the dialog
	 * and saves; Cancel only closes.
	 */
	private void initDownloadCountDialog() {
		if (downloadCountDialog != null) return;
		Context mContext = getBaseContext();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int w, h;
        if (metrics.widthPixels < metrics.heightPixels) {
            w = metrics.widthPixels * 90 / 100;
            h = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            w = metrics.widthPixels * 50 / 100;
            h = metrics.heightPixels * 70 / 100;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_choose_status, null);
        downloadCountDialog = new Dialog(this, R.style.MyDialogTheme);
        downloadCountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadCountDialog.setContentView(view);
        downloadCountDialog.getWindow().setLayout(w, h);
        downloadCountDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				
			}
		});
        downloadCountDialog.setCanceledOnTouchOutside(true);
        ListView lv = (ListView) view.findViewById(R.id.lv_chooseStatus);
        downloadCountAdapter = new ChooseTypeAdapter(this, downloadCountIndex, downloadCountOptions);
        lv.setAdapter(downloadCountAdapter);
        lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				downloadCountAdapter.setPosition(position);
				downloadCountAdapter.notifyDataSetChanged();
				downloadCountIndex = position;
				downloadCountDialog.dismiss();
				saveDownloadCountOption(downloadCountIndex);
			}
		});
        downloadCountAdapter.setPosition(downloadCountIndex);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	downloadCountDialog.dismiss();
            }
        });
	}
	
	/**
	 * Recomputes the width from the current metrics on every show, since the orientation may have
	 * changed since the dialog was built; the height is reset to wrap content, replacing the
	 * landscape 70% set at build time. The layout is applied after show().
	 */
	private void showDownloadCountDialog() {
		int w;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (metrics.widthPixels < metrics.heightPixels) {
            w = metrics.widthPixels * 90 / 100;
        } else {
            w = metrics.widthPixels * 50 / 100;
        }
        downloadCountDialog.show();
        downloadCountDialog.getWindow().setGravity(Gravity.CENTER);
        downloadCountDialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Builds the unit dialog once with the same sizing rules as the download dialog, over
	 * unitOptions; a pick updates unitIndex and is saved through saveUnitOption.
	 */
	private void initUnitDialog() {
		if (unitDialog != null) return;
		Context mContext = getBaseContext();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int w, h;
        if (metrics.widthPixels < metrics.heightPixels) {
            w = metrics.widthPixels * 90 / 100;
            h = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            w = metrics.widthPixels * 50 / 100;
            h = metrics.heightPixels * 70 / 100;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_choose_status, null);
        unitDialog = new Dialog(this, R.style.MyDialogTheme);
        unitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unitDialog.setContentView(view);
        unitDialog.getWindow().setLayout(w, h);
        unitDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				
			}
		});
        unitDialog.setCanceledOnTouchOutside(true);
        ListView lv = (ListView) view.findViewById(R.id.lv_chooseStatus);
        unitAdapter = new ChooseTypeAdapter(this, unitIndex, unitOptions);
        lv.setAdapter(unitAdapter);
        lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				unitAdapter.setPosition(position);
				unitAdapter.notifyDataSetChanged();
				unitIndex = position;
				unitDialog.dismiss();
				saveUnitOption(unitIndex);
			}
		});
        unitAdapter.setPosition(unitIndex);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	unitDialog.dismiss();
            }
        });
	}
	
	/**
	 * Same sizing on each show as showDownloadCountDialog: 90% width in portrait, 50% in
	 * landscape, with wrap-content height.
	 */
	private void showUnitDialog() {
		int w;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (metrics.widthPixels < metrics.heightPixels) {
            w = metrics.widthPixels * 90 / 100;
        } else {
            w = metrics.widthPixels * 50 / 100;
        }
        unitDialog.show();
        unitDialog.getWindow().setGravity(Gravity.CENTER);
        unitDialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The Runnable implementation has an empty body.
	 */
	@Override
	public void run() {
	}

	/**
	 * Copies every file of the "PDF" asset folder into the app's files directory.
	 */
	protected void copyPdfAssets() {
		// Each file under the "PDF" asset folder is written under its own name to private app
		// storage, replacing any file already there; an IOException on one file is printed and the
		// loop moves on to the next.
		AssetManager assetManager = getAssets();
		String[] modified_file_names = null;
		try {
			modified_file_names = assetManager.list("PDF");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		for (String filename : modified_file_names) {
			try {
				InputStream in_s = assetManager.open("PDF/"+filename);
				OutputStream out = openFileOutput(filename, Context.MODE_PRIVATE);
				//copy the file finally:
				copyStream(in_s, out);
				openFileOutput("filename", 0);

				in_s.close();
				out.flush();
				out.close();
				
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}
	}
	
}
