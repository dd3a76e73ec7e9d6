/*
 * Supplies small UI helpers: picking a numbered label drawable by its selected state, showing a
 * confirm/cancel dialog from a custom layout, and showing a version-update prompt. The update
 * prompt stores the download URL in Global, starts UpdateService unless the "update" preferences
 * record a finished download, and then finishes the activity. savePicture hands one path to
 * AudioDownloadUtil and reports completion through a listener that closes the given dialog and
 * shows a toast.
 */
package com.torlaria.gs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.gs.R;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.upvrersion.Global;
import com.torlaria.gs.upvrersion.UpdateService;

import java.lang.reflect.Field;

public class UiHelper {
    /**
     * Maps seq 1 to 10 onto the matching n_label drawable, using the _active variant when
     * selected; for example, seq 3 with selected true gives n_label_3_active. Any other seq,
     * including 0 or 11, falls through and returns 0.
     */
    public static int getLabel(int seq, boolean selected) {
        int result = 0;
        if (seq == 1) {
            if (selected) {
                result = R.drawable.n_label_1_active;
            } else {
                result = R.drawable.n_label_1;
            }
        } else if (seq == 2) {
            if (selected) {
                result = R.drawable.n_label_2_active;
            } else {
                result = R.drawable.n_label_2;
            }
        } else if (seq == 3) {
            if (selected) {
                result = R.drawable.n_label_3_active;
            } else {
                result = R.drawable.n_label_3;
            }
        } else if (seq == 4) {
            if (selected) {
                result = R.drawable.n_label_4_active;
            } else {
                result = R.drawable.n_label_4;
            }
        } else if (seq == 5) {
            if (selected) {
                result = R.drawable.n_label_5_active;
            } else {
                result = R.drawable.n_label_5;
            }
        } else if (seq == 6) {
            if (selected) {
                result = R.drawable.n_label_6_active;
            } else {
                result = R.drawable.n_label_6;
            }
        } else if (seq == 7) {
            if (selected) {
                result = R.drawable.n_label_7_active;
            } else {
                result = R.drawable.n_label_7;
            }
        } else if (seq == 8) {
            if (selected) {
                result = R.drawable.n_label_8_active;
            } else {
                result = R.drawable.n_label_8;
            }
        } else if (seq == 9) {
            if (selected) {
                result = R.drawable.n_label_9_active;
            } else {
                result = R.drawable.n_label_9;
            }
        } else if (seq == 10) {
            if (selected) {
                result = R.drawable.n_label_10_active;
            } else {
                result = R.drawable.n_label_10;
            }
        }
        return result;
    }

    public static void showDialog(String msg, Context ctx, final View.OnClickListener confirmListener) {

        // Inflated with a null parent, so layout params from the root of view_dialog are not
        // applied.
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(msg);
        final Dialog mDialog = new AlertDialog.Builder(ctx).create();
        mDialog.show();
        // The custom view is set after show(). The dialog's own content is built when it is first
        // shown, so setting the view earlier would be replaced.
        mDialog.getWindow().setContentView(view);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs. The listener receives
                // the confirm button view, and confirmListener must be non-null or the click
                // throws.
                mDialog.dismiss();
                confirmListener.onClick(v);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public static void showVerUpdateDlg(final Activity act, String content, final String url) {
        AlertDialog dialog = new AlertDialog.Builder(act).setMessage(content).setPositiveButton(
                "\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The URL goes into the static Global field before the service is started,
                        // so it is already set whenever UpdateService is launched.
                        Global.updateApkPath = url;

                        SharedPreferences preferences = act.getSharedPreferences(
                                "update",Context.MODE_PRIVATE);
                        // A missing "Downloaded" key reads as 0, so the service is started unless
                        // a nonzero value has been stored.
                        if(preferences.getInt("Downloaded",0) == 0){
                            Intent intent = new Intent();
                            intent.setClass(act, UpdateService.class);
                            intent.putExtra("titleId", R.string.app_name);
                            act.startService(intent);
                        }

                        // Keep the dialog from closing by clearing its private "showing" flag
                        try {
                            // The superclass of the dialog's runtime class is read for the field.
                            // If the lookup or set fails, the exception is only printed and the
                            // activity still finishes.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        act.finish();
                    }
                }).setNegativeButton(
                "\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons end in act.finish(), so the activity never continues past
                        // this prompt.
                        dialog.dismiss();
                        act.finish();
                    }
                }).create();
        dialog.show();
        // These are applied after show(). With them, the back key and outside touches cannot close
        // the prompt, and only the two buttons can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    public static void savePicture(final AlertDialog mDialog, final Activity act, String picturePath) {

        // AudioDownloadUtil takes an array, so the single path is wrapped as a one-element array.
        String[] path = {picturePath};

        AudioDownloadUtil util = new AudioDownloadUtil(act,path,GsCommon.download_Type.PICTURE);
        util.getDownloadedFilePath();
        util.setOnDownloadedCompleteListener(new AudioDownloadUtil.OnDownloadedCompleteListener() {
            @Override
            public void OnDownloadedCompleteListener(String filepath) {
                // mDialog may be null, and a dialog that is already closed is left alone.
                if(mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                Toast.makeText(act, "\u56fe\u7247\u5df2\u4e0b\u8f7d\uff01 " +filepath, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
