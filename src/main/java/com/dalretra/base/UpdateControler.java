/*
 * Decides whether an update offer is newer than the installed build and, if so, asks the user to
 * fetch it. doingVersionUpdate checks the UpdateInfoBean fields and calls needUpdated, which
 * compares the offered version with the package's versionName segment by segment. It then shows a
 * non-cancelable dialog whose confirm button calls startDownload, which passes the address to a
 * VIEW intent once isUrl confirms an http or https scheme.
 */
package com.dalretra.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dalretra.bean.UpdateInfoBean;

public class UpdateControler {
    /**
     * An update_flag equal to this value suppresses the prompt even when the offered version is
     * newer.
     */
    private static String ACTION_NO = "no";

    /**
     * Returns true only when newVersion is numerically newer than the installed versionName; null
     * arguments or a null or empty versionName give false.
     */
    private boolean needUpdated(Context context, String newVersion) {

        boolean flag = false;
        if (newVersion != null && context != null) {

            String oldVersion = null;
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
                        0);
                oldVersion = pinfo.versionName;
            } catch (Exception e) {
                Log.e("zzz", "get application version failed.");
            }

            if (oldVersion != null && !"".equals(oldVersion)) {
                // Spaces are dropped and dots become dashes before splitting, so " 1.2 .3" and
                // "1-2-3" both give [1, 2, 3]; a segment such as "beta", or the empty one from
                // "1..2", makes Integer.valueOf throw NumberFormatException.
                String[] newVersionDot = newVersion.trim().replace(" ", "")
                        .replace(".", "-").split("-");
                String[] oldVersionDot = oldVersion.trim().replace(" ", "")
                        .replace(".", "-").split("-");

                int newVersionLen = newVersionDot.length;
                int oldVersionLen = oldVersionDot.length;
                Log.e("zzz", "newVersion = " + newVersion);
                Log.e("zzz", "oldVersion = " + oldVersion);

                if (oldVersionLen > newVersionLen) { // 1.1.2  < 1.1.2.4
                    int newVInt = 0;
                    int oldVInt = 0;
                    for (int i = 0; i < newVersionLen; i++) {
                        newVInt = Integer.valueOf(newVersionDot[i]).intValue();
                        oldVInt = Integer.valueOf(oldVersionDot[i]).intValue();
                        if (newVInt > oldVInt) {
                            return true;
                        }
                        if (newVInt < oldVInt) {
                            return false;
                        }
                    }
                    // Both branches return false, so an equal prefix never counts as newer here.
                    int oldExtraVInt = Integer.valueOf(oldVersionDot[newVersionDot.length])
                            .intValue();
                    if(oldExtraVInt > 0) {
                        return false;
                    }else{
                        return false;
                    }
                } else if(newVersionLen > oldVersionLen){// 1.1.2.4   > 1.1.2
                    int newVInt = 0;
                    int oldVInt = 0;
                    for (int i = 0; i < oldVersionLen; i++) {
                        newVInt = Integer.valueOf(newVersionDot[i]).intValue();
                        oldVInt = Integer.valueOf(oldVersionDot[i]).intValue();
                        if (newVInt > oldVInt) {
                            return true;
                        }
                        if (newVInt < oldVInt) {
                            return false;
                        }
                    }
                    int newExtraVInt = Integer.valueOf(newVersionDot[oldVersionDot.length])
                            .intValue();
                    if(newExtraVInt > 0) {
                        return  true;
                    }else{
                        return false;
                    }
                }else {
                    int newVInt = 0;
                    int oldVInt = 0;
                    for (int i = 0; i < oldVersionDot.length; i++) {
                        newVInt = Integer.valueOf(newVersionDot[i]).intValue();
                        oldVInt = Integer.valueOf(oldVersionDot[i]).intValue();
                        if (newVInt > oldVInt) {
                            return true;
                        }
                        if (newVInt < oldVInt) {
                            return false;
                        }
                    }
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Nothing happens unless the bean carries both a download URL and a version; an older or equal
     * version, or an update_flag of "no", shows the toast instead.
     */
    public void doingVersionUpdate(final Context context,
                                   final UpdateInfoBean update) {
        Log.e("zzz", "checking updating.....");
        if (update != null && !TextUtils.isEmpty(update.downLoad_url)
                && !TextUtils.isEmpty(update.app_version)) {
            try {
                if (needUpdated(context, update.app_version)
                        && !ACTION_NO.equals(update.update_flag)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("更新提示");
                    builder.setMessage(update.app_remark);
                    builder.setPositiveButton("升级",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // The address is zipPath followed by downLoad_url; a null
                                    // zipPath is concatenated as the text "null", which then fails
                                    // isUrl.
                                    startDownload(context, update.zipPath + update.downLoad_url);
                                    Log.e("zzz", "start downloading.....");
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    // Back presses and outside taps do not close the dialog, so one of the two
                    // buttons must be chosen.
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                } else {
                    Toast.makeText(context, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isUrl(String url) {
        boolean isUrl = false;
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            isUrl = true;
        }

        return isUrl;
    }

    /**
     * Opens the URL through a VIEW intent so another app does the download; anything that is not
     * an http or https address only shows a toast.
     */
    private void startDownload(Context context, String url) {

        if (isUrl(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未识别的URL", Toast.LENGTH_SHORT).show();
        }
    }
}
