/*
 * Stand-in for HiPermission (me.weyye.hipermission): checks a list of runtime permissions; the
 * granted ones are reported at once, the missing ones are asked of the user through the platform's
 * permission request from PermissionActivity, which reports each answer and then onFinish / onClose.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    final Context mContext;
    List<PermissionItem> mItems = new ArrayList<PermissionItem>();
    int mFilterColor;
    int mAnimStyle;
    int mStyle;
    PermissionCallback mCallback;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        mItems = new ArrayList<PermissionItem>(items);
        return this;
    }

    public HiPermission filterColor(int color) {
        mFilterColor = color;
        return this;
    }

    public HiPermission animStyle(int animStyle) {
        mAnimStyle = animStyle;
        return this;
    }

    public HiPermission style(int style) {
        mStyle = style;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        mCallback = callback;

        boolean allGranted = true;
        for (int i = 0; i < mItems.size(); i++) {
            String permission = mItems.get(i).permission;
            if (isGranted(mContext, permission)) {
                callback.onGuarantee(permission, i);
            } else {
                allGranted = false;
            }
        }

        if (allGranted) {
            callback.onFinish();
            return;
        }

        // The callback and items are not parcelable: the activity takes this request from a static field.
        PermissionActivity.sRequest = this;
        Intent intent = new Intent(mContext, PermissionActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
