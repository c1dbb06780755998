/*
 * Stand-in for HiPermission (me.weyye.hipermission): the small screen that lists the missing
 * permissions (names and tinted icons, built in code) and asks for them with the platform's
 * permission request. Each answer is reported (onGuarantee / onDeny), then onFinish() if all are
 * granted, else onClose(); then it finishes.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE_PERMISSIONS = 0x0501;

    /**
     * The request being shown, set by HiPermission.checkMutiPermission before starting this activity.
     */
    static HiPermission sRequest;

    private HiPermission mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mRequest = sRequest;
        if (mRequest != null && mRequest.mStyle != 0) {
            setTheme(mRequest.mStyle);
        }
        super.onCreate(savedInstanceState);

        if (mRequest == null) {
            finish();
            return;
        }
        if (mRequest.mAnimStyle != 0) {
            getWindow().setWindowAnimations(mRequest.mAnimStyle);
        }

        List<String> missing = new ArrayList<String>();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        for (PermissionItem item : mRequest.mItems) {
            if (HiPermission.isGranted(this, item.permission)) {
                continue;
            }
            missing.add(item.permission);

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, padding / 2, 0, padding / 2);
            ImageView icon = new ImageView(this);
            if (item.permissionIconRes != 0) {
                icon.setImageDrawable(ContextCompat.getDrawable(this, item.permissionIconRes));
            }
            if (mRequest.mFilterColor != 0) {
                icon.setColorFilter(mRequest.mFilterColor);
            }
            row.addView(icon, new LinearLayout.LayoutParams(padding * 2, padding * 2));
            TextView name = new TextView(this);
            name.setText(item.permissionName);
            name.setPadding(padding, 0, 0, 0);
            row.addView(name);
            content.addView(row);
        }
        setContentView(content);

        if (savedInstanceState != null) {
            // Recreated while the platform's request is showing: its answer still comes here.
            return;
        }
        // This stub sends the platform's request as soon as the list is built, with no confirm
        // button. The library first shows a dialog that the user must accept.
        String[] permissions = missing.toArray(new String[missing.size()]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
        } else {
            // Before Android 6 there is nothing to ask: permissions are what the install gave.
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = HiPermission.isGranted(this, permissions[i])
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            onRequestPermissionsResult(REQUEST_CODE_PERMISSIONS, permissions, results);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS || mRequest == null) {
            return;
        }
        PermissionCallback callback = mRequest.mCallback;

        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            int position = positionOf(permissions[i]);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permissions[i], position);
            } else {
                callback.onDeny(permissions[i], position);
            }
        }

        boolean allGranted = true;
        for (PermissionItem item : mRequest.mItems) {
            if (!HiPermission.isGranted(this, item.permission)) {
                allGranted = false;
                break;
            }
        }

        if (sRequest == mRequest) {
            sRequest = null;
        }
        mRequest = null;

        if (allGranted) {
            callback.onFinish();
        } else {
            callback.onClose();
        }
        finish();
    }

    private int positionOf(String permission) {
        for (int i = 0; i < mRequest.mItems.size(); i++) {
            if (mRequest.mItems.get(i).permission.equals(permission)) {
                return i;
            }
        }
        return -1;
    }
}
