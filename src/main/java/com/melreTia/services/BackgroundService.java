/*
 * Runs one sync pass per start intent on the IntentService worker thread: it reads credentials and
 * step switches from the intent extras, optionally wipes local tables, logs in, then pulls paged
 * device and store lists from the server into SQLite and uploads queued offline associations.
 * Login stores the bdToken in preferences, and every later request reads it from there, so when
 * the token is new, login has to come before the downloads. The paged set*Response methods each
 * parse one page, write it, then call their get* partner and themselves again for the next page,
 * sharing the page and retry fields as state. Progress text, alerts and the final hand-off go to
 * the Login activity's UI thread, and only when the progress-dialog extra was set.
 */
package com.melreTia.services;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.common.AppInfoUtils;
import com.melreTia.main.Common;
import com.melreTia.main.HomeActivity;
import com.melreTia.main.Login;
import com.melreTia.main.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.insigmainc.location.GetLocationUtils;
import com.lelibrary.androidlelibrary.config.Config;
import com.lelibrary.androidlelibrary.config.DefaultPassword;
import com.lelibrary.androidlelibrary.config.HarborCredentials;
import com.lelibrary.androidlelibrary.config.SPreferences;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.connectivity.HttpTaskSynchronized;
import com.lelibrary.androidlelibrary.model.HttpModel;
import com.lelibrary.androidlelibrary.sqlite.SQLiteHelper;
import com.lelibrary.androidlelibrary.sqlite.SqLiteAssignedDeviceModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteSmartDeviceTypeConfigModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundService extends IntentService {
	private static final String TAG = "BackgroundService";
	/**
	 * Intent extra keys read in onHandleIntent; the _ENABLE extras read there are booleans
	 * defaulting to false, so a step runs only when its extra is explicitly true, while the FFMB
	 * whitelist download has no switch and runs whenever the intent is non-null and login did not
	 * end the pass.
	 */
	public static final String EXTRA_PREFIX_USERNAME = "extra_Prefix_UserName";
	public static final String EXTRA_USERNAME = "extra_UserName";
	public static final String EXTRA_PASSWORD = "extra_Password";
	public static final String EXTRA_PREFIX_INDEX = "extra_Prefix_Index";
    public static final String EXTRA_SHOWPROGRESSDIALOG_ENABLE = "extra_ShowProgressDialog_Enable";
	public static final String EXTRA_RELEASEDATA_ENABLE = "extra_ReleaseData_Enable";
	public static final String EXTRA_LOGIN_ENABLE = "extra_Login_Enable";
	public static final String EXTRA_INFOBD_ENABLE = "extra_InfoBD_Enable";
    public static final String EXTRA_SMARTDEVICETYPE_ENABLE = "extra_SmartDeviceType_Enable";
    public static final String EXTRA_WHITELIST_ENABLE = "extra_WhiteList_Enable";
	public static final String EXTRA_UNASSIGNEDDEVICES_ENABLE = "extra_UnassignedDevices_Enable";
	public static final String EXTRA_REMOTECOMMAND_ENABLE = "extra_RemoteCommand_Enable";
	public static final String EXTRA_UPLOADOFFLINEASSOCIATIONDATA_ENABLE = "extra_UploadOfflineAssociationData_Enable";
	/**
	 * Filled from the current intent's extras before any request is built. Prefix_UserName is
	 * compared with the stored one to detect a user change, UserName goes into most requests, and
	 * loginSuccess writes the non-empty values back to preferences.
	 */
	private String Prefix_UserName = null;
	private String UserName = null;
	private String Password = null;
	/**
	 * Passed to Config.getBaseURL for every endpoint and to HarborCredentials; 0 when the extra is
	 * absent.
	 */
	private int Prefix_Index = 0;
	/**
	 * Gates every progress message, dismissal and alert aimed at the Login activity, and the final
	 * hand-off in loginSuccess.
	 */
	private boolean showProgressDialog = false;
	/**
	 * Cleared in onCreate, set in onDestroy and read through canStop, so a download chain still
	 * running on the worker thread stops at its next page once the service is destroyed.
	 */
	private boolean stopService = false;
	private PowerManager powerManager = null;
	/**
	 * Partial wake lock created in onCreate, acquired at the start of each onHandleIntent and
	 * released in onDestroy, keeping the CPU running through the network calls.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Package-private so ProgressDismisser can reach it; it is created and changed only inside
	 * runnables posted to the Login activity's UI thread.
	 */
	ProgressDialog progressDialog;
	/**
	 * Paging state per download: each page number starts at 1 and each count stays 0 until a
	 * response supplies pageCount. They are instance fields advanced only by their own
	 * set*Response method, so they keep their values for the life of the service instance.
	 */
	private int FFMBWhiteListDevicesPageNumber = 1;
	private int FFMBWhiteListDevicesPageCount = 0;
	private int WhiteListDevicesPageNumber = 1;
	private int WhiteListDevicesPageCount = 0;
	private int unassignedDevicesPageNumber = 1;
	private int unassignedDevicesPageCount = 0;
	private boolean unassignedDevicesDownloadStop = false;
	private int infoBDPageNumber = 1;
	private int infoBDPageCount = 0;
	// Retries in a row of requests that got no answer; each answer read sets it back to 0.
	private static final int MAX_RETRY_COUNT = 3;
	private int retryCount = 0;

	/**
	 * setIntentRedelivery(false) means a start is not delivered again if the process is killed
	 * mid-run; the name passed to super names the worker thread.
	 */
	public BackgroundService() {
		super(BackgroundService.class.getName());
		setIntentRedelivery(false);
	}

	@Override
	public void onCreate() {
		// Resets stopService for the new instance; the wake lock is only created here and is
		// acquired per intent.
		super.onCreate();
		stopService = false;
        MyBugfender.Log.e(TAG, "BackgroundService onCreate!");
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
	}

    /**
     * Shows a non-cancelable indeterminate dialog on the Login activity. The activity is checked
     * again inside the runnable because it may finish between posting and running; nothing is
     * shown when no Login activity exists.
     */
    private void showProgress() {
        try {
            if (Login.loginActivity != null && !Login.loginActivity.isFinishing()) {
                Login.loginActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Login.loginActivity != null && !Login.loginActivity.isFinishing()) {
                                // Kept in the field so later progress messages, ProgressDismisser
                                // and loginSuccess all act on this same dialog.
                                progressDialog = new ProgressDialog(Login.loginActivity);
                                progressDialog.setMessage(BackgroundService.this.getString(R.string.please_wait));
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                progressDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	protected void onHandleIntent(Intent intent) {
		MyBugfender.Log.e(TAG, "BackgroundService Started!");
		try {
            // Held for the whole intent, including every nested page request below.
            if (wakeLock != null) {
                wakeLock.acquire();
                MyBugfender.Log.e(TAG, "BackgroundService wakeLock.acquire!");
            }

			if (intent != null) {
                // Read before anything else so that even a failing login can report through the
                // dialog.
                showProgressDialog = intent.getBooleanExtra(BackgroundService.EXTRA_SHOWPROGRESSDIALOG_ENABLE, false);
                if (showProgressDialog) {
                    showProgress();
                }
                try {
                    Prefix_UserName = intent.getStringExtra(BackgroundService.EXTRA_PREFIX_USERNAME);
                    UserName = intent.getStringExtra(BackgroundService.EXTRA_USERNAME);
                    Password = intent.getStringExtra(BackgroundService.EXTRA_PASSWORD);
                    Prefix_Index = intent.getIntExtra(BackgroundService.EXTRA_PREFIX_INDEX, 0);
                    // Shared static credentials built here so requests that take
                    // Common.harborCredentials use the current user even before login succeeds;
                    // setLoginResponse rebuilds it from the same values.
                    Common.harborCredentials = new HarborCredentials(UserName, Password, Prefix_Index);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Release-data reset: clears the session-expired flag, restarts the stored store
                // paging at 1 and the outlet count at 0, and empties Location, Cooler and
                // SmartDeviceType so the downloads refill them.
                if (intent.getBooleanExtra(BackgroundService.EXTRA_RELEASEDATA_ENABLE, false)) {

                    SPreferences.setIsSessionExpired(this, false);
                    SPreferences.setInfoBDPageNumber(this, 1);
                    SPreferences.setOutletRecordCount(this, 0);

                    // These deletes run before login, so they take effect even if the login that
                    // follows fails.
                    SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(this);
                    db.execSQL("DELETE FROM Location");
                    db.execSQL("DELETE FROM Cooler");

                    db.execSQL("DELETE FROM SmartDeviceType");

                    Log.e(TAG, "onHandleIntent: getPrefixUserName => " + !SPreferences.getPrefixUserName(this).equals(Prefix_UserName));
                    // A different stored prefix user means another account: lastSentOn is cleared
                    // so the unassigned-device request goes out without it, and all
                    // UnassignedDevice and DeviceCommand rows are deleted.
                    if (!SPreferences.getPrefixUserName(this).equals(Prefix_UserName)) {
                        MyBugfender.Log.e(TAG, "Login User Change Detected");
                        SPreferences.setLastSentOn(this, "");
                        db.execSQL("DELETE FROM UnassignedDevice");
                        db.execSQL("DELETE FROM DeviceCommand");
                    }

                }
            }

            if (intent != null) {
				// When enabled, login has to succeed before anything else runs in this pass; its
				// response stores the bdToken the later requests send.
				if (intent.getBooleanExtra(BackgroundService.EXTRA_LOGIN_ENABLE, false)) {
                    HttpModel loginResponseModel = getLoginResponse();
                    // Non-200 status: the dialog is dismissed, 401 gets a credentials message and
                    // any other code the server-down text, shown only in dialog mode with a live
                    // activity, and the pass ends.
                    if (loginResponseModel.getStatusCode() != 200) {
                        if (Login.loginActivity != null && showProgressDialog && !Login.loginActivity.isFinishing()) {
                            dismissProgress();
                            if (loginResponseModel.getStatusCode() == 401) {
                                Common.showAlertDialog(Login.loginActivity, "Please correct username/password.", null, false);
                            } else {
                                Common.showAlertDialog(Login.loginActivity, getString(R.string.server_down_message), null, false);
                            }
                        }
                        stopSelf();
                        return;
                    } else {
                        // A 200 whose body lacks success true, or fails to parse, also ends the
                        // pass; setLoginResponse has already shown the alert for an explicit
                        // failure.
                        if (!setLoginResponse(loginResponseModel)) {
                            stopSelf();
                            return;
                        }
                    }
				}

				// A successful login clears the IsStop preference, so a stop here comes either
				// from that preference when login was skipped or from onDestroy.
				if (canStop()) {
					stopSelf();
					return;
				}

                // The only step whose failure aborts the pass with an alert; the result of each
                // later step is ignored.
                if(!setFFMBWhiteListDevicesResponse(getFFMBWhiteListDevicesResponse())) {
                    dismissProgress();
                    if (Login.loginActivity != null && showProgressDialog) {
                        Common.showAlertDialog(Login.loginActivity, "Issue occur while getting WhiteListDevices.", null, false);
                    }
                    stopSelf();
                    return;
                }

                // Optional steps run in this fixed order, and a step that fails does not keep the
                // next one from running.
                if (intent.getBooleanExtra(BackgroundService.EXTRA_SMARTDEVICETYPE_ENABLE, false)) {
                    setSmartDeviceTypeResponse(getSmartDeviceTypeResponse());
                }
                if (intent.getBooleanExtra(BackgroundService.EXTRA_WHITELIST_ENABLE, false)) {
                    setWhiteListDevicesResponse(getWhiteListDevicesResponse());
                }
                if (intent.getBooleanExtra(BackgroundService.EXTRA_UNASSIGNEDDEVICES_ENABLE, false)) {
                    setUnassignedDevicesResponse(getUnassignedDevicesResponse());
                }
                if (intent.getBooleanExtra(BackgroundService.EXTRA_INFOBD_ENABLE, false)) {
                    setInfoBDResponse(getInfoBDResponse());
                }
                if (intent.getBooleanExtra(BackgroundService.EXTRA_UPLOADOFFLINEASSOCIATIONDATA_ENABLE, false)) {
                    getUploadOfflineAssociationDataResponse();
                }

                // Passing false skips the must-update check, so in dialog mode the credentials are
                // saved and the Login activity moves on.
                loginSuccess(false);
                stopSelf();
                return;
			}
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
			dismissProgress();
			if (Login.loginActivity != null && showProgressDialog) {
				Common.showAlertDialog(Login.loginActivity, getString(R.string.server_down_message), null, false);
			}
		}
		stopSelf();
	}

	/**
	 * True once onDestroy has run or while the IsStop preference is set; the paged set*Response
	 * methods check it on entry, so a chain returns false at its next page.
	 */
	private boolean canStop(){
		return stopService || SPreferences.getIsStop(BackgroundService.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        MyBugfender.Log.e(TAG, "BackgroundService onDestroy!");
		try {
			if(wakeLock != null) {
				wakeLock.release();
				MyBugfender.Log.e(TAG, "BackgroundService wakeLock.release()!");
			}
		} catch (Throwable th) {
			// release failures are ignored
		}
		// Set after the wake lock is released so a worker thread still inside a download chain
		// sees canStop true at its next page and unwinds.
		stopService = true;
		dismissProgress();
	}

	/**
	 * Updates the dialog text only in dialog mode, with a live activity, a non-empty message and a
	 * dialog already showing; the text is also logged.
	 */
	private void showProgressMessage (final String Message) {
		if (!TextUtils.isEmpty(Message) && Login.loginActivity != null && showProgressDialog && !Login.loginActivity.isFinishing()) {
			Login.loginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							MyBugfender.Log.d(TAG, "" + Message);
							progressDialog.setMessage(Message);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Posts a ProgressDismisser to the Login activity's UI thread, under the same dialog-mode and
	 * live-activity guard as the other UI calls.
	 */
	private void dismissProgress () {
		if (Login.loginActivity != null && showProgressDialog && !Login.loginActivity.isFinishing()) {
			Login.loginActivity.runOnUiThread(new ProgressDismisser(this));
		}
	}

	/**
	 * Builds the login request: account id and password, the Wi-Fi MAC, gwRegFlag false, limit 1
	 * and an AppInfo JSON carrying the current latitude and longitude, sent to the login path
	 * under the selected base URL. The returned HttpModel's status is what onHandleIntent checks
	 * first.
	 */
	private HttpModel getLoginResponse() {
		HttpTaskSynchronized httpTaskSynchronized = new HttpTaskSynchronized(Common.harborCredentials);
		httpTaskSynchronized.setConnectionTimeout(1000 * 60);

		List<NameValuePair> nameValuePairsNew = new ArrayList<>();
		nameValuePairsNew.add(new BasicNameValuePair("bdId", UserName));
		nameValuePairsNew.add(new BasicNameValuePair("password", Password));
		nameValuePairsNew.add(new BasicNameValuePair("gwMAC", Utils.getWIFIMacAddress(BackgroundService.this)));
		nameValuePairsNew.add(new BasicNameValuePair("gwRegFlag", "false"));
		nameValuePairsNew.add(new BasicNameValuePair("limit", "1"));
		nameValuePairsNew.add(new BasicNameValuePair("AppInfo", AppInfoUtils.getJsonString(BackgroundService.this, GetLocationUtils.getLatitudeText(BackgroundService.this), GetLocationUtils.getLongitudeText(BackgroundService.this))));
        String urlNew = Config.getBaseURL(Prefix_Index) + "Controllers/mobilev2/bd/login2";
		return httpTaskSynchronized.doInBackground(urlNew, nameValuePairsNew, "");
	}

	/**
	 * Returns true only when the body is JSON with success true, after storing user id, token,
	 * module-access flags, last-login time, location limit, device-type configs and the required
	 * app version. Any exception outside the version block returns false, which onHandleIntent
	 * treats as a failed login.
	 */
	private boolean setLoginResponse(HttpModel httpModel) {
        String SUCCESS = "success";
        String HASCONFIGURATIONMODULE = "HasConfigurationModule";
        String USERID = "userId";
        String BDTOKEN = "bdToken";
        String ISLIMITLOCATION = "isLimitLocation";
		String SMARTDEVICETYPECONFIG = "smartDeviceTypeConfig";
        String INSTALLATIONANDROIDAPPVERSION = "InstallationAndroidAppVersion";
        String INSTALLATIONANDROIDAPPVERSIONMUSTUPDATE = "InstallationAndroidAppVersionMustUpdate";

		boolean result = false;
		AppInfoUtils.getAppVersionCode(this);
		try {
            boolean isDeviceDiagnosticsModuleAccess = false;
			if (!TextUtils.isEmpty(httpModel.getResponse())) {
				JSONObject output = new JSONObject(httpModel.getResponse());
				if (output != null && output.has(SUCCESS)) {
					boolean isLoginSuccess = output.optBoolean(SUCCESS);
					if (isLoginSuccess) {
                        // Login Successful, Save User Info.
                        Common.harborCredentials = new HarborCredentials(UserName, Password, Prefix_Index);
                        // Cleared so canStop does not abort this pass's downloads because of a
                        // stop requested earlier.
                        SPreferences.setIsStop(this, false);
                        if (output.has(HASCONFIGURATIONMODULE)) {
                            isDeviceDiagnosticsModuleAccess = output.optBoolean(HASCONFIGURATIONMODULE);
                        }
                        // A missing userId is stored as 0; the unassigned-device step stamps and
                        // filters its rows by this value.
                        Integer userId = 0;
                        if (output.has(USERID)) {
                            userId = output.optInt(USERID);
                            if (userId == null) {
                                userId = 0;
                            }
                        }
                        String bdToken = "";
                        if (output.has(BDTOKEN)) {
                            bdToken = output.optString(BDTOKEN);
                        }

                        SPreferences.setUserId(this, userId);
                        // The single HasConfigurationModule flag drives all three module-access
                        // preferences; when absent they are all stored false.
                        SPreferences.setFactorySetupModuleAccess(this, isDeviceDiagnosticsModuleAccess);
                        SPreferences.setProvisionDeviceModuleAccess(this, isDeviceDiagnosticsModuleAccess);
                        SPreferences.setDeviceDiagnosticsModuleAccess(this, isDeviceDiagnosticsModuleAccess);
                        SPreferences.setLastLogin(this);
                        SPreferences.setBdToken(this, bdToken);
                        if (output.has(ISLIMITLOCATION)) {
                            SPreferences.setIsLimitLocation(this, output.optBoolean(ISLIMITLOCATION));
                        }

						SqLiteSmartDeviceTypeConfigModel sqLiteSmartDeviceTypeConfig = new SqLiteSmartDeviceTypeConfigModel();
						sqLiteSmartDeviceTypeConfig.delete(this);
						if (output.has(SMARTDEVICETYPECONFIG) && ! output.isNull(SMARTDEVICETYPECONFIG)) {
							JSONArray smartDeviceTypeConfigList = output.optJSONArray(SMARTDEVICETYPECONFIG);

							// Each config is keyed by SmartDeviceTypeId plus ClientId: the first
							// stored match is deleted before the new row is saved, so a key
							// repeated in the list keeps its last entry. A LatestFirmware that is
							// not a number, or a missing SmartDeviceTypeConfig object, throws into
							// the outer catch and the whole login counts as failed.
							for (int j = 0; j < smartDeviceTypeConfigList.length(); j++) {
								JSONObject smartDeviceTypeConfigRecord = smartDeviceTypeConfigList.optJSONObject(j);

								int SmartDeviceTypeId = smartDeviceTypeConfigRecord.optInt("SmartDeviceTypeId");
								String SmartDeviceType = smartDeviceTypeConfigRecord.optString("SmartDeviceType");
								int ClientId = smartDeviceTypeConfigRecord.optInt("ClientId");
								String Client = smartDeviceTypeConfigRecord.optString("Client");
								String Reference = smartDeviceTypeConfigRecord.optString("Reference");
								String SerialNumberPrefix = smartDeviceTypeConfigRecord.optString("SerialNumberPrefix");
								int HwMajor = smartDeviceTypeConfigRecord.optInt("HwMajor");
								int HwMinor = smartDeviceTypeConfigRecord.optInt("HwMinor");
								float LatestFirmware = Float.parseFloat(smartDeviceTypeConfigRecord.optString("LatestFirmware"));
								String SmartDeviceTypeConfig = smartDeviceTypeConfigRecord.optJSONObject("SmartDeviceTypeConfig").toString();

								SqLiteSmartDeviceTypeConfigModel sqLiteSmartDeviceTypeConfig1 = new SqLiteSmartDeviceTypeConfigModel();
								String where = " SmartDeviceTypeId = ?  AND ClientId = ?";
								List<SqLiteSmartDeviceTypeConfigModel> smSmartDeviceTypeConfigList = sqLiteSmartDeviceTypeConfig1.load(BackgroundService.this, where, new String[]{Integer.toString(SmartDeviceTypeId), Integer.toString(ClientId)});
								if (smSmartDeviceTypeConfigList.size() > 0) {
									smSmartDeviceTypeConfigList.get(0).delete(BackgroundService.this);
								}
								SqLiteSmartDeviceTypeConfigModel smartDeviceTypeConfigData = new SqLiteSmartDeviceTypeConfigModel();
								smartDeviceTypeConfigData.setSmartDeviceTypeId(SmartDeviceTypeId);
								smartDeviceTypeConfigData.setSmartDeviceType(SmartDeviceType);
								smartDeviceTypeConfigData.setClientId(ClientId);
								smartDeviceTypeConfigData.setClient(Client);
								smartDeviceTypeConfigData.setReference(Reference);
								smartDeviceTypeConfigData.setSerialNumberPrefix(SerialNumberPrefix);
								smartDeviceTypeConfigData.setHwMajor(HwMajor);
								smartDeviceTypeConfigData.setHwMinor(HwMinor);
								smartDeviceTypeConfigData.setLatestFirmware(LatestFirmware);
								smartDeviceTypeConfigData.setConfiguration(SmartDeviceTypeConfig);
								smartDeviceTypeConfigData.save(this);
							}
						}

                        // Version fields sit in their own try so a malformed value is only printed
                        // and does not fail the login.
                        try {
                            Integer InstallationAndroidAppVersion = 0;
                            if (output.has(INSTALLATIONANDROIDAPPVERSION)) {
                                InstallationAndroidAppVersion = output.getInt(INSTALLATIONANDROIDAPPVERSION);
                                if (InstallationAndroidAppVersion != null) {
                                    SPreferences.setAppVersionCode(this, InstallationAndroidAppVersion);
                                }
                            }
                            if (output.has(INSTALLATIONANDROIDAPPVERSIONMUSTUPDATE)) {
                                SPreferences.setIsAppMustBeUpdate(this, output.getBoolean(INSTALLATIONANDROIDAPPVERSIONMUSTUPDATE));
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

						result = true;
                        showProgressMessage("Login Successful, Downloading other things now.");
					} else {
						// Explicit success false: the dialog is dismissed and, in dialog mode, the
						// server-down alert shown; onHandleIntent then just stops.
						result = false;
                        dismissProgress();
                        if (showProgressDialog) {
                            Common.showAlertDialog(Login.loginActivity, getString(R.string.server_down_message), null, false);
                        }
					}
				} else {
					// No success key, like the empty-body case below, returns false without any
					// alert.
					result = false;
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
			result = false;
		}
		return result;
	}

	/**
	 * Uploads queued offline associations one request at a time: only the first listed row's
	 * cooler id, MAC and associatedOn are sent with the token and user name. On a 200 reply the
	 * handler deletes the listed rows and calls back here, so the loop runs until the list comes
	 * back empty, which returns false; onHandleIntent ignores the value.
	 */
	private boolean getUploadOfflineAssociationDataResponse() {
		try {
			SqLiteAssignedDeviceModel assignedDeviceModel = new SqLiteAssignedDeviceModel();
			List<SqLiteAssignedDeviceModel> listAssignedDeviceModel = assignedDeviceModel.list(getApplicationContext(), 1);
			if (listAssignedDeviceModel != null && listAssignedDeviceModel.size() > 0) {
				HttpTaskSynchronized httpTaskSynchronized = new HttpTaskSynchronized(Common.harborCredentials);
				// Uses a shorter connection timeout (1000 * 20) than the download requests (1000 *
				// 60).
				httpTaskSynchronized.setConnectionTimeout(1000 * 20);

				List<NameValuePair> nameValuePairsNew = new ArrayList<>();
				nameValuePairsNew.add(new BasicNameValuePair("bdToken", SPreferences.getBdToken(this)));
				nameValuePairsNew.add(new BasicNameValuePair("userName", UserName));
				nameValuePairsNew.add(new BasicNameValuePair("CoolerId", listAssignedDeviceModel.get(0).getCoolerId()));
				nameValuePairsNew.add(new BasicNameValuePair("MacAddress", listAssignedDeviceModel.get(0).getMacAddress()));
				nameValuePairsNew.add(new BasicNameValuePair("associatedOn", listAssignedDeviceModel.get(0).getAssociatedOn()));
                String urlNew = Config.getBaseURL(Prefix_Index) + "Controllers/mobilev2/association/add";
				HttpModel httpModel = httpTaskSynchronized.doInBackground(urlNew, nameValuePairsNew, "");
				return setUploadOfflineAssociationDataResponse(httpModel, listAssignedDeviceModel);
			}
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
			return false;
		}
		return false;
	}

	/**
	 * On a 200 reply with a JSON body, every listed row is deleted whether success is true or
	 * false, and the next queued batch is requested. A body that is not JSON throws, is logged,
	 * and returns false with the rows left in place.
	 */
	private boolean setUploadOfflineAssociationDataResponse(HttpModel httpModel, List<SqLiteAssignedDeviceModel> listAssignedDeviceModel) {
		if (canStop()) {
			return false;
		}

		try {
			if (httpModel != null && httpModel.getStatusCode() == 200) {
				JSONObject jsonObject = new JSONObject(httpModel.getResponse());
				if (jsonObject != null) {
					boolean success = jsonObject.optBoolean("success");
					if (success) {
						for (SqLiteAssignedDeviceModel listAssignedDeviceModel1 : listAssignedDeviceModel) {
							listAssignedDeviceModel1.delete(getApplicationContext());
						}
						return getUploadOfflineAssociationDataResponse();
					} else {
						for (SqLiteAssignedDeviceModel listAssignedDeviceModel1 : listAssignedDeviceModel) {
							listAssignedDeviceModel1.delete(getApplicationContext());
						}
						return getUploadOfflineAssociationDataResponse();
					}
				}
			}
			// Any other status, or no reply: the row stays queued for the next sync instead of being
			// sent again at once.
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
			return false;
		}

		return false;
	}

    /**
     * Asks for the current FFMB whitelist page; the progress text reads "Page : n" until the page
     * count is known and "n/count" after. The task gets no credentials object; the request carries
     * the bdToken stored in preferences instead.
     */
    private HttpModel getFFMBWhiteListDevicesResponse() {
        if (FFMBWhiteListDevicesPageCount == 0)
            showProgressMessage("Request for WhiteListDevice Page : " + FFMBWhiteListDevicesPageNumber);
        else
            showProgressMessage("Request for WhiteListDevice Page " + FFMBWhiteListDevicesPageNumber + "/" + FFMBWhiteListDevicesPageCount);

        final String BDTOKEN = "bdToken";
        final String USERNAME = "userName";
        final String GWMAC = "gwMAC";
        final String PAGENUMBER = "PageNumber";
        HttpTaskSynchronized httpTaskSynchronized = new HttpTaskSynchronized(null);
        httpTaskSynchronized.setConnectionTimeout(1000 * 60);

        List<NameValuePair> nameValuePairsNew = new ArrayList<>();
        nameValuePairsNew.add(new BasicNameValuePair(USERNAME, UserName));
        nameValuePairsNew.add(new BasicNameValuePair(BDTOKEN, SPreferences.getBdToken(this)));
        nameValuePairsNew.add(new BasicNameValuePair(GWMAC, Utils.getWIFIMacAddress(this)));
        nameValuePairsNew.add(new BasicNameValuePair(PAGENUMBER, Integer.toString(FFMBWhiteListDevicesPageNumber)));
        String urlNew = Config.getBaseURL(Prefix_Index) + "controllers/mobilev2/info/SollatekFFMB_whiteListDevice";
        return httpTaskSynchronized.doInBackground(urlNew, nameValuePairsNew, "");
    }

    /**
     * Walks all FFMB whitelist pages by recursion. Example: page 1 answers pageCount 3, so the
     * count becomes 3, page 1 rows are stored, page 2 is fetched and passed back in, then page 3,
     * where number equals count and true returns. A pageCount of 0 or none returns true without
     * writing anything; a failed request is retried up to MAX_RETRY_COUNT times before false.
     */
    private boolean setFFMBWhiteListDevicesResponse(HttpModel httpModel) {
		if (canStop()) {
			return false;
		}

        final String PAGECOUNT = "pageCount";
        final String WHITELIST = "whitelist";

		try {
			if (httpModel != null && !TextUtils.isEmpty(httpModel.getResponse())) {
				JSONObject output = new JSONObject(httpModel.getResponse());
				retryCount = 0;
				if (output != null) {
					// pageCount is taken only from page 1; later pages keep that count even if
					// theirs differs.
					if (output.has(PAGECOUNT) && FFMBWhiteListDevicesPageNumber == 1) {
						FFMBWhiteListDevicesPageCount = output.optInt(PAGECOUNT);
					}

					if (FFMBWhiteListDevicesPageCount > 0) {
						showProgressMessage("WhiteListDevices Successfully Downloaded Page " + FFMBWhiteListDevicesPageNumber + "/" + FFMBWhiteListDevicesPageCount);

						SqLiteWhiteListDeviceModel sqLiteWhiteListDeviceModel = new SqLiteWhiteListDeviceModel();
						// The store's delete call runs only for page 1, so later pages add to what
						// page 1 wrote.
						if (FFMBWhiteListDevicesPageNumber == 1) {
                            sqLiteWhiteListDeviceModel.delete(this);
						}
						if(output.has(WHITELIST) && !output.isNull(WHITELIST)) {
							JSONArray whitelistDeviceList = output.optJSONArray(WHITELIST);
							List<String> keys = new ArrayList<String>();

							// Row 0 of whitelist is a header whose names are collected into keys;
							// the data rows are still read by fixed position (0 device id, 1 type
							// id, 2 serial, 3 MAC, 4-6 iBeacon, 7-9 Eddystone, 10-11 SAS tokens,
							// 12 default password, 13-17 password groups), so the server's column
							// order must match.
							for (int i = 0; i < whitelistDeviceList.length(); i++) {
								JSONArray record = whitelistDeviceList.optJSONArray(i);
								if (i == 0) {
									for (int k = 0; k < record.length(); k++) {
										keys.add(record.optString(k, ""));
									}
								} else {
									int smartDeviceId = record.optInt(0);
									int smartDeviceTypeId = record.optInt(1);
									String serialNumber = record.optString(2, "");
									String macAddress = record.optString(3, "");
									String iBeaconUuid = record.optString(4, "");
									int iBeaconMajor = record.optInt(5);
									int iBeaconMinor = record.optInt(6);
									String eddystoneUid = record.optString(7, "");
									String eddystoneNameSpace = record.optString(8, "");
									String eddystoneURL = record.optString(9, "");
									String primarySASToken = record.optString(10, "");
									String secondarySASToken = record.optString(11, "");
									int passwordFlag = 0;
									// A missing or null column 12 falls back to the library's
									// default password value.
									String defaultPassword = record.optString(12, DefaultPassword.PWD_DEFAULT.getPassword());
									String passwordGroup1 = record.optString(13, "");
									String passwordGroup2 = record.optString(14, "");
									String passwordGroup3 = record.optString(15, "");
									String passwordGroup4 = record.optString(16, "");
									String passwordGroup5 = record.optString(17, "");

									// The first stored row with the same SmartDeviceId is removed
									// first, so a device repeated across pages ends up stored
									// once.
									SqLiteWhiteListDeviceModel sqLiteWhiteListDeviceModel1 = new SqLiteWhiteListDeviceModel();
									String where = " SmartDeviceId = ?";
									List<SqLiteWhiteListDeviceModel> smWhiteListDeviceList = sqLiteWhiteListDeviceModel1.load(this, where, new String[] {Integer.toString(smartDeviceId)});
									if (smWhiteListDeviceList.size() > 0) {
										smWhiteListDeviceList.get(0).delete(this);
									}
									SqLiteWhiteListDeviceModel data = new SqLiteWhiteListDeviceModel();
									data.setSmartDeviceId(smartDeviceId);
									data.setSmartDeviceTypeId(smartDeviceTypeId);
									data.setSerialNumber(serialNumber);
									data.setMacAddress(macAddress);
									data.setIBeaconUuid(iBeaconUuid);
									data.setIBeaconMajor(iBeaconMajor);
									data.setIBeaconMinor(iBeaconMinor);
									data.setEddystoneUid(eddystoneUid);
									data.setEddystoneNameSpace(eddystoneNameSpace);
									data.setEddystoneURL(eddystoneURL);
									data.setPrimarySASToken(primarySASToken);
									data.setSecondrySASToken(secondarySASToken);
									data.setPasswordFlag(passwordFlag);
									data.setDefaultPassword(defaultPassword);
									data.setPasswordGroup1(passwordGroup1);
									data.setPasswordGroup2(passwordGroup2);
									data.setPasswordGroup3(passwordGroup3);
									data.setPasswordGroup4(passwordGroup4);
									data.setPasswordGroup5(passwordGroup5);
									data.save(this);
								}
							}
						}

						if (FFMBWhiteListDevicesPageNumber == FFMBWhiteListDevicesPageCount) {
							return true;
						} else if (FFMBWhiteListDevicesPageNumber != FFMBWhiteListDevicesPageCount && FFMBWhiteListDevicesPageNumber != 0 && FFMBWhiteListDevicesPageCount != 0) {
							// Advances before fetching. On 200 the new page is parsed recursively;
							// otherwise the same advanced page is fetched again while the network
							// is up, the request failed with an exception and retries remain.
							// retryCount++ is post-increment, so values 0, 1 and 2 pass and the
							// fourth failure in a row returns false.
							FFMBWhiteListDevicesPageNumber = FFMBWhiteListDevicesPageNumber + 1;
							HttpModel httpModelWhiteListDevices = getFFMBWhiteListDevicesResponse();
							if (httpModelWhiteListDevices.getStatusCode() == 200) {
								return setFFMBWhiteListDevicesResponse(httpModelWhiteListDevices);
							} else if (httpModelWhiteListDevices != null && Utils.isNetworkAvailable(BackgroundService.this) && httpModelWhiteListDevices.getException() != null && retryCount++ < MAX_RETRY_COUNT) {
								return setFFMBWhiteListDevicesResponse(getFFMBWhiteListDevicesResponse());
							} else
								return false;
						} else {
							return true;
						}
					}else {
						return true;
					}
				}
			}
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
		}
		// Reached when the body was empty or parsing threw: the current page is requested again
		// under the same retry rule, and without an exception in the HttpModel or without network
		// it returns false.
		if (httpModel != null && Utils.isNetworkAvailable(BackgroundService.this) && httpModel.getException() != null && retryCount++ < MAX_RETRY_COUNT) {
			return setFFMBWhiteListDevicesResponse(getFFMBWhiteListDevicesResponse());
		} else
			return false;
	}

	/**
	 * Same request shape as the FFMB call but to the general whitelist path, paged by
	 * WhiteListDevicesPageNumber, with no progress text.
	 */
	private HttpModel getWhiteListDevicesResponse() {
        final String BDTOKEN = "bdToken";
        final String USERNAME = "userName";
        final String GWMAC = "gwMAC";
        final String PAGENUMBER = "PageNumber";
		HttpTaskSynchronized httpTaskSynchronized = new HttpTaskSynchronized(null);
		httpTaskSynchronized.setConnectionTimeout(1000 * 60);

		List<NameValuePair> nameValuePairsNew = new ArrayList<>();
        nameValuePairsNew.add(new BasicNameValuePair(BDTOKEN, SPreferences.getBdToken(this)));
        nameValuePairsNew.add(new BasicNameValuePair(USERNAME, UserName));
        nameValuePairsNew.add(new BasicNameValuePair(GWMAC, Utils.getWIFIMacAddress(this)));
        nameValuePairsNew.add(new BasicNameValuePair(PAGENUMBER, Integer.toString(WhiteListDevicesPageNumber)));
		String urlNew = Config.getBaseURL(Prefix_Index) + "controllers/mobilev2/info/whiteListDevice";
		return httpTaskSynchronized.doInBackground(urlNew, nameValuePairsNew, "");
	}

	/**
	 * Same paging, header-row, fixed-column and retry rules as setFFMBWhiteListDevicesResponse,
	 * with its own page fields and no progress text. It writes to the same
	 * SqLiteWhiteListDeviceModel store and makes the same page-1 delete call, and in a pass it
	 * runs after the FFMB download.
	 */
	private boolean setWhiteListDevicesResponse(HttpModel httpModel) {
		if (canStop()) {
			return false;
		}

        final String PAGECOUNT = "pageCount";
        final String WHITELIST = "whitelist";

		try {
			if (httpModel != null && !TextUtils.isEmpty(httpModel.getResponse())) {
				JSONObject output = new JSONObject(httpModel.getResponse());
				retryCount = 0;
				if (output != null) {
					if (output.has(PAGECOUNT) && WhiteListDevicesPageNumber == 1) {
						WhiteListDevicesPageCount = output.optInt(PAGECOUNT);
					}

					if (WhiteListDevicesPageCount > 0) {
						SqLiteWhiteListDeviceModel sqLiteWhiteListDeviceModel = new SqLiteWhiteListDeviceModel();
						if (WhiteListDevicesPageNumber == 1) {
                            sqLiteWhiteListDeviceModel.delete(this);
						}
						if(output.has(WHITELIST) && !output.isNull(WHITELIST)) {
							JSONArray whitelistDeviceList = output.optJSONArray(WHITELIST);
							List<String> keys = new ArrayList<String>();

							for (int i = 0; i < whitelistDeviceList.length(); i++) {
								JSONArray record = whitelistDeviceList.optJSONArray(i);
								if (i == 0) {
									for (int k = 0; k < record.length(); k++) {
										keys.add(record.optString(k, ""));
									}
								} else {
									int smartDeviceId = record.optInt(0);
									int smartDeviceTypeId = record.optInt(1);
									String serialNumber = record.optString(2, "");
									String macAddress = record.optString(3, "");
									String iBeaconUuid = record.optString(4, "");
									int iBeaconMajor = record.optInt(5);
									int iBeaconMinor = record.optInt(6);
									String eddystoneUid = record.optString(7, "");
									String eddystoneNameSpace = record.optString(8, "");
									String eddystoneURL = record.optString(9, "");
									String primarySASToken = record.optString(10, "");
									String secondarySASToken = record.optString(11, "");
									int passwordFlag = 0;
									String defaultPassword = record.optString(12, DefaultPassword.PWD_DEFAULT.getPassword());
									String passwordGroup1 = record.optString(13, "");
									String passwordGroup2 = record.optString(14, "");
									String passwordGroup3 = record.optString(15, "");
									String passwordGroup4 = record.optString(16, "");
									String passwordGroup5 = record.optString(17, "");

									SqLiteWhiteListDeviceModel sqLiteWhiteListDeviceModel1 = new SqLiteWhiteListDeviceModel();
									String where = " SmartDeviceId = ?";
									List<SqLiteWhiteListDeviceModel> smWhiteListDeviceList = sqLiteWhiteListDeviceModel1.load(this, where, new String[] {Integer.toString(smartDeviceId)});
									if (smWhiteListDeviceList.size() > 0) {
										smWhiteListDeviceList.get(0).delete(this);
									}
									SqLiteWhiteListDeviceModel data = new SqLiteWhiteListDeviceModel();
									data.setSmartDeviceId(smartDeviceId);
									data.setSmartDeviceTypeId(smartDeviceTypeId);
									data.setSerialNumber(serialNumber);
									data.setMacAddress(macAddress);
									data.setIBeaconUuid(iBeaconUuid);
									data.setIBeaconMajor(iBeaconMajor);
									data.setIBeaconMinor(iBeaconMinor);
									data.setEddystoneUid(eddystoneUid);
									data.setEddystoneNameSpace(eddystoneNameSpace);
									data.setEddystoneURL(eddystoneURL);
									data.setPrimarySASToken(primarySASToken);
									data.setSecondrySASToken(secondarySASToken);
									data.setPasswordFlag(passwordFlag);
									data.setDefaultPassword(defaultPassword);
									data.setPasswordGroup1(passwordGroup1);
									data.setPasswordGroup2(passwordGroup2);
									data.setPasswordGroup3(passwordGroup3);
									data.setPasswordGroup4(passwordGroup4);
									data.setPasswordGroup5(passwordGroup5);
									data.save(this);
								}
							}
						}

						if (WhiteListDevicesPageNumber == WhiteListDevicesPageCount) {
							return true;
						} else if (WhiteListDevicesPageNumber != WhiteListDevicesPageCount && WhiteListDevicesPageNumber != 0 && WhiteListDevicesPageCount != 0) {
							WhiteListDevicesPageNumber = WhiteListDevicesPageNumber + 1;
							HttpModel httpModelWhiteListDevices = getWhiteListDevicesResponse();
							if (httpModelWhiteListDevices.getStatusCode() == 200) {
								return setWhiteListDevicesResponse(httpModelWhiteListDevices);
							} else if (httpModelWhiteListDevices != null && Utils.isNetworkAvailable(BackgroundService.this) && httpModelWhiteListDevices.getException() != null && retryCount++ < MAX_RETRY_COUNT) {
								return setWhiteListDevicesResponse(getWhiteListDevicesResponse());
							} else
								return false;
						} else {
							return true;
						}
					}else {
						return true;
					}
				}
			}
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
		}
		// Requests the page that gave no parsable body again, under the shared retryCount limit.
		if (httpModel != null && Utils.isNetworkAvailable(BackgroundService.this) && httpModel.getException() != null && retryCount++ < MAX_RETRY_COUNT) {
			return setWhiteListDevicesResponse(getWhiteListDevicesResponse());
		} else
			return false;
	}

	private void freeMemory() {
		System.runFinalization();
	}

	/**
	 * Requests one page of unassigned devices for the current user. lastSentOn is sent only when
	 * the preference is non-empty, so after a user change, which clears it, the request goes out
	 * without it.
	 */
	private HttpModel getUnassignedDevicesResponse() {
		HttpTaskSynchronized httpTaskSynchronized = new HttpTaskSynchronized(Common.harborCredentials);
		httpTaskSynchronized.setConnectionTimeout(1000 * 60);

		List<NameValuePair> nameValuePairsNew = new ArrayList<>();
		nameValuePairsNew.add(new BasicNameValuePair("bdToken", SPreferences.getBdToken(this)));
		nameValuePairsNew.add(new BasicNameValuePair("userName", UserName));
		nameValuePairsNew.add(new BasicNameValuePair("pageNumber", Integer.toString(unassignedDevicesPageNumber)));
		if (!TextUtils.isEmpty(SPreferences.getLastSentOn(this))) {
			nameValuePairsNew.add(new BasicNameValuePair("lastSentOn", SPreferences.getLastSentOn(this)));
		}
        String urlNew = Config.getBaseURL(Prefix_Index) + "Controllers/mobilev2/info/unassignedDevice2";
		return httpTaskSynchronized.doInBackground(urlNew, nameValuePairsNew, "");
	}

	/**
	 * Walks unassigned-device pages: drops rows the server lists as linked and rows of other
	 * users, inserts this page's data rows in one transaction, and on the last page saves sentOn
	 * for the next request. A page whose devices array is absent or empty ends the chain with
	 * true.
	 */
	private boolean setUnassignedDevicesResponse(HttpModel httpModel) {
		if (canStop()) {
			return false;
		}

		try {
			if (httpModel != null && !TextUtils.isEmpty(httpModel.getResponse())) {
				JSONObject output = new JSONObject(httpModel.getResponse());
				retryCount = 0;
				if (output != null) {
					if (output.has("pageCount") && unassignedDevicesPageNumber == 1) {
						unassignedDevicesPageCount = output.optInt("pageCount");
					}

					if (unassignedDevicesPageCount > 0) {
						SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(BackgroundService.this);
						if (output.has("linkedDevices") && !output.isNull("linkedDevices")) {
							JSONArray linkedDevice = output.optJSONArray("linkedDevices");
							// Builds ",id,id" and then strips the leading comma: linkedDevices [5,
							// 9] becomes "IN (5,9)". An empty array leaves ids empty and this
							// delete is skipped.
							String ids = "";
							for (int h = 0; h < linkedDevice.length(); h++) {
								ids += "," + linkedDevice.optInt(h);
							}
							if (!TextUtils.isEmpty(ids)) {
								db.execSQL("DELETE FROM UnassignedDevice WHERE SmartDeviceId IN (" + ids.substring(1) + ") ");
							}
							// Rows stamped with another user id are dropped, but only on pages
							// that carry linkedDevices.
							db.execSQL("DELETE FROM UnassignedDevice WHERE UserId <> " + SPreferences.getUserId(BackgroundService.this));
						}

						int unassignedDevicesLength = 0;
						if(output.has("devices") && !output.isNull("devices")) {
							JSONArray unassignedDevices = output.optJSONArray("devices");
							unassignedDevicesLength = unassignedDevices.length();
							// One transaction per page: a row that throws leaves the transaction
							// unmarked, so every insert of this page rolls back; the error is only
							// logged and paging continues.
							db.beginTransaction();
							try {
								for (int index = 0; index < unassignedDevices.length(); index++) {
									// Index 0 is the header row and is skipped; the data columns
									// follow the whitelist's positional order.
									if (index != 0) {
										JSONArray devicedData = unassignedDevices.optJSONArray(index);

										ContentValues valuesCommands = new ContentValues();
										valuesCommands.put("SmartDeviceId", devicedData.optInt(0));
										valuesCommands.put("SmartDeviceTypeId", devicedData.optInt(1));
										valuesCommands.put("SerialNumber", devicedData.optString(2, ""));
										valuesCommands.put("MacAddress", devicedData.optString(3, ""));
										valuesCommands.put("IBeaconUuid", devicedData.optString(4, ""));
										valuesCommands.put("IBeaconMajor", devicedData.optInt(5));
										valuesCommands.put("IBeaconMinor", devicedData.optInt(6));
										valuesCommands.put("EddystoneUid", devicedData.optString(7, ""));
										valuesCommands.put("EddystoneNameSpace", devicedData.optString(8, ""));
										valuesCommands.put("EddystoneURL", devicedData.optString(9, ""));
										valuesCommands.put("PrimarySASToken", devicedData.optString(10, ""));
										valuesCommands.put("SecondarySASToken", devicedData.optString(11, ""));
										// Each row is stamped with the current user id, which the
										// UserId filter above compares against.
										valuesCommands.put("UserId", SPreferences.getUserId(BackgroundService.this));
										valuesCommands.put("DefaultPassword", devicedData.optString(12, DefaultPassword.PWD_DEFAULT.getPassword()));
										valuesCommands.put("PasswordGroup1", devicedData.optString(13, ""));
										valuesCommands.put("PasswordGroup2", devicedData.optString(14, ""));
										valuesCommands.put("PasswordGroup3", devicedData.optString(15, ""));
										valuesCommands.put("PasswordGroup4", devicedData.optString(16, ""));
										valuesCommands.put("PasswordGroup5", devicedData.optString(17, ""));
										db.insert("UnassignedDevice", null, valuesCommands);
										valuesCommands.clear();
									}
								}
								db.setTransactionSuccessful();
							} catch (Exception e) {
								MyBugfender.Log.e(TAG, e);
							} finally {
								db.endTransaction();
							}
						}

						// unassignedDevicesLength counts the header too, so 0 means the devices
						// array was absent, null or empty, and the chain ends without saving
						// sentOn; a page holding only the header has length 1 and goes on to the
						// page checks.
						if (unassignedDevicesLength == 0) {
							return true;
						} else if (unassignedDevicesPageNumber == unassignedDevicesPageCount) {
							if (output.has("sentOn"))
								SPreferences.setLastSentOn(BackgroundService.this, output.optString("sentOn"));
							return true;
						} else if (unassignedDevicesPageNumber != unassignedDevicesPageCount && unassignedDevicesPageNumber != 0 && unassignedDevicesPageCount != 0) {
							unassignedDevicesPageNumber++;
							return setUnassignedDevicesResponse(getUnassignedDevicesResponse());
						} else
							return true;
					} else {
						return true;
					}
				}
			}
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
		}

		// Fallback after an empty body or a parse error: short-circuit evaluation retries only
		// when the request failed with an exception, the network is up, the page is past the first
		// and retries remain, so a failure on page 1 returns false at once.
		return httpModel != null && Utils.isNetworkAvailable(BackgroundService.this) && httpModel.getException() != null && unassignedDevicesPageNumber > 1 && retryCount++ < MAX_RETRY_COUNT && setUnassignedDevicesResponse(getUnassignedDevicesResponse());
	}

	/**
	 * Requests one page of stores with their coolers for the current user.
	 */
	private HttpModel getInfoBDResponse() {
		HttpTaskSynchronized httpTaskSynchronized = new HttpTaskSynchronized(Common.harborCredentials);
		httpTaskSynchronized.setConnectionTimeout(1000 * 60);

		List<NameValuePair> nameValuePairsNew = new ArrayList<>();
		nameValuePairsNew.add(new BasicNameValuePair("bdToken", SPreferences.getBdToken(this)));
		nameValuePairsNew.add(new BasicNameValuePair("userName", UserName));
		nameValuePairsNew.add(new BasicNameValuePair("pageNumber", Integer.toString(infoBDPageNumber)));
        String urlNew = Config.getBaseURL(Prefix_Index) + "Controllers/mobilev2/info/bd";
		return httpTaskSynchronized.doInBackground(urlNew, nameValuePairsNew, "");
	}

	/**
	 * Walks store pages: each page's stores go into Location and their coolers into Cooler in one
	 * transaction, HomeActivity is asked to refresh after each page, and the advanced page number
	 * is saved to preferences. Example with pageCount 2: page 1 gives 1 < 2, so it advances to 2
	 * and recurses; page 2 gives 2 >= 2, the number becomes 3, is saved and true returns, leaving
	 * the stored number one past the last page.
	 */
	private boolean setInfoBDResponse(HttpModel httpModel) {
		if (canStop()) {
			return false;
		}

		try {
			if(!TextUtils.isEmpty(httpModel.getResponse())) {
				JSONObject output = new JSONObject(httpModel.getResponse());
				retryCount = 0;
				if (output != null) {

					int recordcount = 0;
					// recordCount is stored as the outlet count; unlike the other downloads,
					// pageCount is re-read from every page.
					if (output.has("recordCount")) {
						recordcount = output.getInt("recordCount");
						SPreferences.setOutletRecordCount(BackgroundService.this, recordcount);
					}

					if (output.has("pageCount")) {
						infoBDPageCount = output.getInt("pageCount");
					}

					JSONArray storeListJSONArray = new JSONArray();
					if (output.has("stores") && !output.isNull("stores")) {
						storeListJSONArray = output.getJSONArray("stores");
					}

					// An empty or missing stores array returns true without touching the tables or
					// the page number.
					if (storeListJSONArray.length() > 0) {
						// Without a positive recordCount, the outlet count falls back to this
						// page's store count.
						if (recordcount <= 0) {
							SPreferences.setOutletRecordCount(this, storeListJSONArray.length());
						}
						SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(BackgroundService.this);
						db.beginTransaction();
						try {
							for (int i = 0; i < storeListJSONArray.length(); i++) {
								ContentValues valuesForOutletData = new ContentValues();
								JSONObject storeData = storeListJSONArray.getJSONObject(i);
								// Every field is read with a throwing getter, so a store or cooler
								// missing any key, or a non-numeric storeId, rolls back the whole
								// page's inserts; the error is logged and paging still advances.
								valuesForOutletData.put("StoreId", Integer.parseInt(storeData.getString("storeId")));
								valuesForOutletData.put("StoreName", storeData.getString("storeName"));
								valuesForOutletData.put("Latitude", storeData.getString("latitude"));
								valuesForOutletData.put("Longitude", storeData.getString("longitude"));
								valuesForOutletData.put("Address", storeData.getString("address"));
								valuesForOutletData.put("Country", storeData.getString("country"));
								valuesForOutletData.put("Email", storeData.getString("email"));
								valuesForOutletData.put("Phone", storeData.getString("phone"));
								valuesForOutletData.put("Mobile", "");
								valuesForOutletData.put("OutletCode", storeData.getString("storeOutletCode"));

								db.insert("Location", null, valuesForOutletData);
								valuesForOutletData.clear();

								if (storeData.has("coolers") && !storeData.isNull("coolers")) {
									JSONArray coolerArrayObj = storeData.getJSONArray("coolers");

									for (int x = 0; x < coolerArrayObj.length(); x++) {
										JSONObject coolerRecord = coolerArrayObj.getJSONObject(x);

										ContentValues valuesForAssetData = new ContentValues();
										valuesForAssetData.put("AssetId", coolerRecord.getInt("assetId"));
										valuesForAssetData.put("CoolerId", coolerRecord.getString("coolerId"));
										valuesForAssetData.put("CoolerType", coolerRecord.getString("coolerType"));
										valuesForAssetData.put("ControllerId", coolerRecord.getString("controllerId"));
										valuesForAssetData.put("ControllerType", coolerRecord.getString("controllerType"));
										valuesForAssetData.put("TagId", coolerRecord.getString("tagId"));
										valuesForAssetData.put("TagType", coolerRecord.getString("tagType"));
										valuesForAssetData.put("TagTypeFileName", coolerRecord.getString("tagTypeFileName"));
										valuesForAssetData.put("TagTypeSTMFileName", coolerRecord.getString("tagTypeSTMFileName"));
										valuesForAssetData.put("ReferenceLatitude", coolerRecord.getDouble("referenceLatitude"));
										valuesForAssetData.put("ReferenceLongitude", coolerRecord.getDouble("referenceLongitude"));
										valuesForAssetData.put("CurrentLatitude", coolerRecord.getDouble("currentLatitude"));
										valuesForAssetData.put("CurrentLongitude", coolerRecord.getDouble("currentLongitude"));
										valuesForAssetData.put("TechnicalId", coolerRecord.getString("technicalId"));
										valuesForAssetData.put("Status", coolerRecord.getString("status"));
										valuesForAssetData.put("StoreName", coolerRecord.getString("storeName"));
										// StoreId comes from the parent store, linking each Cooler
										// row to its Location row.
										valuesForAssetData.put("StoreId", Integer.parseInt(storeData.getString("storeId")));
										valuesForAssetData.put("SmartDeviceSerial", coolerRecord.getString("serialNumber"));
										valuesForAssetData.put("SmartDeviceMac", coolerRecord.getString("macAddress"));
										db.insert("Cooler", null, valuesForAssetData);
										valuesForAssetData.clear();
									}
								}
							}
							db.setTransactionSuccessful();
						} catch (Exception e) {
							MyBugfender.Log.e(TAG, e);
						} finally {
							db.endTransaction();
						}

						// Covers both the last page and a page number already past the count.
						if (infoBDPageNumber >= infoBDPageCount) {
							try {
								if (infoBDPageNumber >= 1) {
									if (HomeActivity.homeActivity != null) {
										HomeActivity.homeActivity.StartRefreshStoreData(false);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							infoBDPageNumber++;
							SPreferences.setInfoBDPageNumber(this, infoBDPageNumber);
							return true;
						} else if (infoBDPageNumber != infoBDPageCount && infoBDPageNumber != 0 && infoBDPageCount != 0) {
							try {
								if (infoBDPageNumber >= 1) {
									if (HomeActivity.homeActivity != null) {
										HomeActivity.homeActivity.StartRefreshStoreData(false);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							infoBDPageNumber++;
							SPreferences.setInfoBDPageNumber(this, infoBDPageNumber);
							return setInfoBDResponse(getInfoBDResponse());
						} else {
							return true;
						}
					} else {
						return true;
					}
				}
			}
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
		}

		// Same retry rule as the unassigned download, including no retry on page 1.
		return httpModel != null && Utils.isNetworkAvailable(BackgroundService.this) && httpModel.getException() != null && infoBDPageNumber > 1 && retryCount++ < MAX_RETRY_COUNT && setInfoBDResponse(getInfoBDResponse());
	}

	/**
	 * Fetches device types in a single request with start 0 and limit 1000, carrying token and
	 * user name in the query string with only the user name URL-encoded; that user name comes from
	 * preferences, not from this pass's intent.
	 */
	private HttpModel getSmartDeviceTypeResponse() {
		HttpTaskSynchronized httpTaskSynchronized = new HttpTaskSynchronized(Common.harborCredentials);
		httpTaskSynchronized.setConnectionTimeout(1000 * 60);

		List<NameValuePair> nameValuePairsNew = new ArrayList<>();
		nameValuePairsNew.add(new BasicNameValuePair("AsArray", "0"));
        String urlNew = Config.getBaseURL(Prefix_Index) + "Controllers/SmartDeviceType.ashx?start=0&limit=1000&bdToken=" + SPreferences.getBdToken(getApplicationContext()) + "&userName=" + Utils.getURLEncode(SPreferences.getUserName(getApplicationContext()));
		return httpTaskSynchronized.doInBackground(urlNew, nameValuePairsNew, "list");
	}

	/**
	 * Merges downloaded device types into the local store by SerialNumberPrefix. Returns true
	 * unless the body is not JSON, because mapping or storage errors inside the inner try are only
	 * logged; onHandleIntent ignores the value either way.
	 */
	private boolean setSmartDeviceTypeResponse(HttpModel httpModel) {
		if (canStop()) {
			return false;
		}

		try {
			if (!TextUtils.isEmpty(httpModel.getResponse())) {
				JSONObject output = new JSONObject(httpModel.getResponse());
				if (output != null && output.has("records") && !output.isNull("records")) {
					JSONArray recordsJSONArray = output.getJSONArray("records");

					try {
						Gson gson = Common.getGsonBuilder(false);
						Type listType = new TypeToken<ArrayList<SqLiteSmartDeviceTypeModel>>() {
						}.getType();
						// Gson maps the records array straight onto SqLiteSmartDeviceTypeModel, so
						// the JSON field names must match that model as Common.getGsonBuilder
						// configures it.
						ArrayList<SqLiteSmartDeviceTypeModel> smartDeviceTypeList = gson.fromJson(recordsJSONArray.toString(), listType);
						if (smartDeviceTypeList != null) {
							for (int i = 0; i < smartDeviceTypeList.size(); i++) {
								SqLiteSmartDeviceTypeModel sqLiteSmartDeviceTypeModel = smartDeviceTypeList.get(i);
								String i_ModifiedOn = sqLiteSmartDeviceTypeModel.getModifiedOn();
								int i_SmartDeviceTypeId = sqLiteSmartDeviceTypeModel.getSmartDeviceTypeId();
								String i_Name = sqLiteSmartDeviceTypeModel.getName();
								boolean i_HasCabinetHealth = sqLiteSmartDeviceTypeModel.getHasCabinetHealth();
								boolean i_HasPowerSensor = sqLiteSmartDeviceTypeModel.getHasPowerSensor();
								boolean i_HasGPS = sqLiteSmartDeviceTypeModel.getHasGPS();
								boolean i_HasVision = sqLiteSmartDeviceTypeModel.getHasVision();
								String i_Reference = sqLiteSmartDeviceTypeModel.getReference();
								String i_SerialNumberPrefix = sqLiteSmartDeviceTypeModel.getSerialNumberPrefix();
								int i_HwMajor = sqLiteSmartDeviceTypeModel.getHwMajor();
								int i_HwMinor = sqLiteSmartDeviceTypeModel.getHwMinor();
								float i_LatestFirmware = sqLiteSmartDeviceTypeModel.getLatestFirmware();
								String i_CreatedOn = sqLiteSmartDeviceTypeModel.getCreatedOn();
								String i_FileName = sqLiteSmartDeviceTypeModel.getFileName();
								float i_LatestSTMFirmware = sqLiteSmartDeviceTypeModel.getLatestSTMFirmware();
								String i_STMFileName = sqLiteSmartDeviceTypeModel.getSTMFileName();
								String i_MacAddressFrom = sqLiteSmartDeviceTypeModel.getMacAddressFrom();
								String i_MacAddressTo = sqLiteSmartDeviceTypeModel.getMacAddressTo();

								String FilePath = Config.getBaseURL(Prefix_Index) + "Firmware/" + i_FileName;
								String STMFilePath = Config.getBaseURL(Prefix_Index) + "Firmware/" + i_STMFileName;

								SqLiteSmartDeviceTypeModel smartDeviceType = new SqLiteSmartDeviceTypeModel();
								// The first stored type with the same SerialNumberPrefix is the
								// match; its SmartDeviceTypeId is updated and saved first, then a
								// differing or missing stored ModifiedOn triggers a full
								// overwrite.
								List<SqLiteSmartDeviceTypeModel> smTypeList = smartDeviceType.load(this, " SerialNumberPrefix = ?", new String[]{i_SerialNumberPrefix});
								if (smTypeList.size() > 0) {
									smartDeviceType = smTypeList.get(0);
									smartDeviceType.setSmartDeviceTypeId(i_SmartDeviceTypeId);
									smartDeviceType.save(this);
									// An equal ModifiedOn keeps every other stored field as it is.
									if (smartDeviceType.getModifiedOn() != null && smartDeviceType.getModifiedOn().equals(i_ModifiedOn)) {
										String path = Environment.getExternalStorageDirectory().toString() + "/SmartCooler";
										path = path + "/" + Utils.GetModifiedHexFileName(i_FileName, true);
										File file = new File(path);
										if (!file.exists()) {
										}
									} else {
										// Id is set to the server's type id, as for a new type.
										smartDeviceType.setId(i_SmartDeviceTypeId);
										smartDeviceType.setSmartDeviceTypeId(i_SmartDeviceTypeId);
										smartDeviceType.setName(i_Name);
										smartDeviceType.setHasCabinetHealth(i_HasCabinetHealth);
										smartDeviceType.setHasPowerSensor(i_HasPowerSensor);
										smartDeviceType.setHasGPS(i_HasGPS);
										smartDeviceType.setHasVision(i_HasVision);
										smartDeviceType.setReference(i_Reference);
										smartDeviceType.setSerialNumberPrefix(i_SerialNumberPrefix);
										smartDeviceType.setHwMajor(i_HwMajor);
										smartDeviceType.setHwMinor(i_HwMinor);
										smartDeviceType.setLatestFirmware(i_LatestFirmware);
										smartDeviceType.setCreatedOn(i_CreatedOn);
										smartDeviceType.setModifiedOn(i_ModifiedOn);
										smartDeviceType.setFileName(i_FileName);
										// Types without vision store STM firmware 0 and an empty
										// STM file name.
										smartDeviceType.setLatestSTMFirmware((i_HasVision ? i_LatestSTMFirmware : 0));
										if (!i_HasVision) {
											i_STMFileName = "";
										}
										smartDeviceType.setSTMFileName(i_STMFileName);
										smartDeviceType.setMacAddressFrom(i_MacAddressFrom);
										smartDeviceType.setMacAddressTo(i_MacAddressTo);
										smartDeviceType.save(this);
									}
								} else {
									// New prefix: a fresh row whose Id is the server's type id.
									smartDeviceType.setId(i_SmartDeviceTypeId);
									smartDeviceType.setSmartDeviceTypeId(i_SmartDeviceTypeId);
									smartDeviceType.setName(i_Name);
									smartDeviceType.setHasCabinetHealth(i_HasCabinetHealth);
									smartDeviceType.setHasPowerSensor(i_HasPowerSensor);
									smartDeviceType.setHasGPS(i_HasGPS);
									smartDeviceType.setHasVision(i_HasVision);
									smartDeviceType.setReference(i_Reference);
									smartDeviceType.setSerialNumberPrefix(i_SerialNumberPrefix);
									smartDeviceType.setHwMajor(i_HwMajor);
									smartDeviceType.setHwMinor(i_HwMinor);
									smartDeviceType.setLatestFirmware(i_LatestFirmware);
									smartDeviceType.setCreatedOn(i_CreatedOn);
									smartDeviceType.setModifiedOn(i_ModifiedOn);
									smartDeviceType.setFileName(i_FileName);
									smartDeviceType.setLatestSTMFirmware((i_HasVision ? i_LatestSTMFirmware : 0));
									if (!i_HasVision) {
										i_STMFileName = "";
									}
									smartDeviceType.setSTMFileName(i_STMFileName);
									smartDeviceType.save(this);
								}
							}
						}
					} catch (Exception e) {
						MyBugfender.Log.e(TAG, e);
					}
				}
			}
			return true;
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
			return false;
		}
	}

	/**
	 * Finishes a pass for the Login screen and does nothing unless in dialog mode with a live
	 * activity. With IsMustUpdate true and checkUpdateApp reporting a required update, it only
	 * dismisses the dialog and shows the must-update alert; otherwise it saves the credentials,
	 * then dismisses the dialog and calls moveToNextPage on the UI thread. Credentials therefore
	 * reach preferences only in dialog mode.
	 */
	private void loginSuccess(boolean IsMustUpdate) {
		if (Login.loginActivity != null && showProgressDialog && !Login.loginActivity.isFinishing()) {
			if (IsMustUpdate && Login.loginActivity.checkUpdateApp(SPreferences.getAppVersionCode(this), SPreferences.getIsAppMustBeUpdate(this))) {
				Login.loginActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							if (Login.loginActivity != null && !Login.loginActivity.isFinishing()) {
								Login.loginActivity.showMustUpdateAlert();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} else {
                // Empty values are not written, so a pass started without these extras keeps the
                // stored ones; Prefix_Index is written unconditionally, as 0 when its extra was
                // missing.
                if (!TextUtils.isEmpty(Prefix_UserName)) {
                    SPreferences.setPrefixUserName(this, Prefix_UserName);
                }
                if (!TextUtils.isEmpty(UserName)) {
                    SPreferences.setUserName(this, UserName);
                }
                if (!TextUtils.isEmpty(Password)) {
                    SPreferences.setPassword(this, Password);
                }
                SPreferences.setPrefix_Index(this, Prefix_Index);

				// Preferences are written before the UI hand-off is posted, so the next page reads
				// the new user.
				Login.loginActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
                            if (Login.loginActivity != null) {
                                Login.loginActivity.moveToNextPage();
                            }
                        } catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		}
	}
}
