/*
 * Checks the app version with the server and, when the reply has action id 212 and result true,
 * shows a non-cancellable update dialog that sends the user to the download address.
 * checkAppVersion sends the request. Its callback stores the reply's versionName through setToken,
 * then picks the Plus dialog or the standard AlertDialog by package type. Both dialog methods read
 * the same JSON fields and show nothing unless versionName and address are both present.
 */
package com.belnerix.bomtoon.lib.newcommon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.dialog.UpdateDialog;
import com.belnerix.bomtoon.lib.util.ApiRequestHandler;
import com.belnerix.bomtoon.lib.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDialogHelper {
    /**
     * Only versionName, address and cancellable decide the outcome. A reply with cancellable set
     * to true passes every check and still shows nothing.
     */
    private void showPlusUpdateDialog(JSONObject response, final Activity activity) throws JSONException
    {
        String btnMessage = activity.getString(R.string.close);
        activity.getString(R.string.cancel);

        String versionName = null;
        if(response.has("versionName"))
            versionName = response.getString("versionName");

        if(response.has("message"))
            response.getString("message");

        if(response.has("button_message"))
            btnMessage = response.getString("button_message");

        String link = null;
        if(response.has("address"))
            link = response.getString("address");

        if(response.has("cancel_message"))
            response.getString("cancel_message");

        boolean isCancellable = false;
        if(response.has("cancellable"))
            isCancellable = response.getBoolean("cancellable");

        if(response.has("type"))
            response.getInt("type");

        // A reply missing versionName or address ends here, before any UI work.
        if(versionName == null)
            return;

        if(link == null)
            return;

        final String url = link;

        // The dialog is skipped for a finishing activity, so it is never attached to a screen that
        // is closing.
        if (activity != null && activity.isFinishing() == false) {
            if (isCancellable == false) {
                // The Plus build has its own update popup; its download button opens the link.
                UpdateDialog updateDialog = UpdateDialog.newInstance("코믹북완전판+이 업데이트되었습니다.\n업데이트후 이용해주세요.");
                // With cancelable set to false, back presses and outside taps do not close the
                // dialog.
                updateDialog.setCancelable(false);
                updateDialog.setListener(new UpdateDialog.UpdateListener() {
                    @Override
                    public void onDownloadClick() {
                        AppUtil.openUrl(activity, url);
                    }
                });

                updateDialog.show(activity.getFragmentManager(), "plus_update");
            }
        }
    }

    /**
     * Makes the same checks as showPlusUpdateDialog, but builds a plain AlertDialog titled with
     * the app name. Its single button uses button_message when present and the close string
     * otherwise.
     */
    private void showUpdateDialog(JSONObject response, final Activity activity) throws JSONException
    {
        String btnMessage = activity.getString(R.string.close);
        activity.getString(R.string.cancel);

        String versionName = null;
        if(response.has("versionName"))
            versionName = response.getString("versionName");

        if(response.has("message"))
            response.getString("message");

        if(response.has("button_message"))
            btnMessage = response.getString("button_message");

        String link = null;
        if(response.has("address"))
            link = response.getString("address");

        if(response.has("cancel_message"))
            response.getString("cancel_message");

        boolean isCancellable = false;
        if(response.has("cancellable"))
            isCancellable = response.getBoolean("cancellable");

        if(response.has("type"))
            response.getInt("type");

        if(versionName == null)
            return;

        if(link == null)
            return;

        final String url = link;

        if (activity != null && activity.isFinishing() == false) {
            if (isCancellable == false) {
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
                dlgBuilder.setCancelable(false);
                dlgBuilder.setTitle(R.string.app_name);

                dlgBuilder.setMessage("코믹북이 업데이트되었습니다.\n업데이트후 이용해주세요.");
                dlgBuilder.setPositiveButton(btnMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW on the address lets the system pick the app that handles
                        // that URI.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    }
                });

                dlgBuilder.show();
            }
        }
    }

    public void checkAppVersion(final Activity activity)
    {
        ApiRequestHandler ar = new ApiRequestHandler();
        ar.requestVersionCheck(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler handler, int aid, JSONObject respObj) {
                // A null reply does nothing. handleGlobalResponse runs on every other reply,
                // before the version check, and gets the current activity from AppController
                // rather than the activity passed in.
                if (respObj != null) {
                    try {
                        AppUtil.handleGlobalResponse(AppController.getInstance().getCurrentActivity(), respObj);
                        // getBoolean throws when result is missing or not a boolean, and the catch
                        // below then ends the callback with no dialog. Action id 212 is the only
                        // one that can lead to a dialog.
                        if (212 == aid && true == respObj.getBoolean("result")) {
                            String newVersionName = respObj.has("versionName") ? respObj.getString("versionName") : "";
                            // A missing versionName is stored as an empty string, and the dialog
                            // methods then reject the same reply.
                            AppController.getInstance().setToken(newVersionName);

                            // Only the Plus package type gets the UpdateDialog fragment; every
                            // other type gets the AlertDialog.
                            if (Globals.PackageType.PLUS_PACKAGE == AppController.getInstance().getPackageType()) {
                                showPlusUpdateDialog(respObj, activity);
                            } else {
                                showUpdateDialog(respObj, activity);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }
}
