/*
 * Asks the user for camera, phone-call and external-storage permissions through HiPermission, with
 * a label and icon for each and a dialog tinted with the app's primary colour. The caller passes a
 * CallBack to initPermisson. It is stored in a field and fired with code 1 and "success" when the
 * library reports the flow finished. Closing the dialog only shows a toast and leaves the callback
 * unfired, so a caller waiting on it does not proceed.
 */
package com.syvovan.jiuzhouyunche.init;

import android.Manifest;
import android.app.Activity;
import android.support.v4.content.res.ResourcesCompat;

import com.garrinex.commonlib.tbs.CallBack;
import com.garrinex.commonlib.utils.DialogUtil;
import com.garrinex.commonlib.utils.ResourceUtil;
import com.syvovan.jiuzhouyunche.R;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * 动态权限控制
 */
public class CustomPermission {

    private Activity mActivity;

    private CallBack mCallBack;

    public CustomPermission(Activity activity) {
        this.mActivity = activity;
    }

    public void initPermisson(CallBack callBack) {

        mCallBack = callBack;

        List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();

        permissonItems.add(new PermissionItem(Manifest.permission.CAMERA, ResourceUtil.getString(R.string.permission_cus_item_camera), R.drawable.permission_ic_camera));
        permissonItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, ResourceUtil.getString(R.string.permission_cus_item_phone), R.drawable.permission_ic_phone));
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceUtil.getString(R.string.permission_cus_item_storage), R.drawable.permission_ic_storage));
        HiPermission.create(mActivity)
                .permissions(permissonItems)
                .filterColor(ResourcesCompat.getColor(ResourceUtil.getResources(),R.color.colorPrimary,mActivity.getTheme()))
                .animStyle(R.style.PermissionAnimModal)
                .style(R.style.PermissionStyle)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        DialogUtil.makeToast(mActivity,R.string.permission_on_close);
                    }

                    @Override
                    public void onFinish() {
                        mCallBack.Do(1,"success");
                    }

                    // Per-permission denial and grant events are ignored; only onFinish and
                    // onClose have any effect.
                    @Override
                    public void onDeny(String permisson, int position) {

                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {

                    }
                });

    }
}
