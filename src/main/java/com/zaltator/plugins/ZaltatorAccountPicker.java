/*
 * Exposes a Cordova action that shows the Google Play services account chooser and sends the
 * chosen account name back to JavaScript. execute stores the callback and starts pickUserAccount,
 * which reads options on the Cordova thread pool, builds the chooser intent and launches it with
 * this plugin as the result receiver. The outcome arrives later in onActivityResult, which answers
 * through the stored callback with a JSON object holding account_name or with a numeric error
 * code.
 */
package com.zaltator.plugins;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.AccountPicker;
import com.zaltator.managers.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaltatorAccountPicker extends CordovaPlugin {
    public static final String ACTION_GET_ACCOUNT = "getAccount";

    /**
     * Request code matched in onActivityResult to recognise the chooser's result among other
     * activity results.
     */
    private static final int REQUEST_CODE_PICK_ACCOUNT = 2000;

    private static final int STATUS_CODE_INVALID_PARAMS = 901;
    private static final int STATUS_CODE_INTERNAL_ERROR = 902;

    private static final int STATUS_CODE_USER_CANCELED = 910;

    /**
     * Shared between execute and onActivityResult; it holds the context from the most recent
     * execute call, and that context receives the next chooser result.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean ret = true;

        this.callbackContext = callbackContext;
        switch (action) {
            case ACTION_GET_ACCOUNT:
                // Options are read from the first argument; a missing or non-object element throws
                // JSONException out of execute.
                JSONObject inParams = args.getJSONObject(0);

                pickUserAccount(inParams, callbackContext);

                // NO_RESULT with keepCallback leaves the JavaScript callback open so success or
                // error can be sent later from onActivityResult.
                PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
                r.setKeepCallback(true);
                callbackContext.sendPluginResult(r);
                break;

            default:
                Logger.w("ZaltatorWebApp", "unknown action: " + action);

                // Returning false tells Cordova the action is not handled by this plugin.
                ret = false;
                break;
        }

        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Result codes other than RESULT_OK and RESULT_CANCELED send nothing, leaving the kept
            // callback open.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject result = new JSONObject();
                    // The chooser returns the selected name in the AccountManager.KEY_ACCOUNT_NAME
                    // extra.
                    result.put("account_name", data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                    callbackContext.success(result);
                }
                catch (JSONException e) {
                    callbackContext.error(STATUS_CODE_INTERNAL_ERROR);
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                callbackContext.error(STATUS_CODE_USER_CANCELED);
            }
        }
    }

    private void pickUserAccount(final JSONObject inParams, final CallbackContext callbackContext) {
        // Option parsing and the intent launch run on a pool thread, so this method returns right
        // away.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Required: a missing or non-boolean value lands in the catch and reports 901.
                    boolean alwaysPromptForAccount = inParams.getBoolean("always_prompt_for_account");

                    String[] allowableAccountTypes = null;

                    JSONArray allowableAccountTypesJsonArray = inParams.optJSONArray("allowable_account_types");

                    if (allowableAccountTypesJsonArray == null) {
                        // With no allowable_account_types array, only Google accounts are offered.
                        allowableAccountTypes = new String[] {"com.google"};
                    }
                    else {
                        // Slots keep the JSON order, so a two-element array gives a two-slot array
                        // in the same order.
                        allowableAccountTypes = new String[allowableAccountTypesJsonArray.length()];

                        for (int i = 0; i < allowableAccountTypesJsonArray.length(); i ++) {
                            String temp = allowableAccountTypesJsonArray.getString(i);

                            if (temp != null) {
                                allowableAccountTypes[i] = temp;
                            }
                        }
                    }

                    String descriptionOverrideText = null;

                    // isNull is true both when the key is absent and when it holds JSON null;
                    // either way the text stays null.
                    if (!inParams.isNull("description_override_text")) {
                        descriptionOverrideText = inParams.optString("description_override_text", null);
                    }

                    Intent openAccountPickerIntent = AccountPicker.newChooseAccountIntent(null, null, allowableAccountTypes, alwaysPromptForAccount, descriptionOverrideText, null, null, null);

                    // Passing this plugin as the receiver routes the result to onActivityResult
                    // with request code 2000.
                    cordova.startActivityForResult(ZaltatorAccountPicker.this, openAccountPickerIntent, REQUEST_CODE_PICK_ACCOUNT);
                }
                catch (JSONException e) {
                    callbackContext.error(STATUS_CODE_INVALID_PARAMS);
                }
            }
        });

        PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
        r.setKeepCallback(true);
        callbackContext.sendPluginResult(r);
    }
}
