/*
 * Stand-in for HiPermission (me.weyye.hipermission): the answers to a permission check.
 * position is the item's index in the list handed to HiPermission.permissions().
 */
package me.weyye.hipermission;

public interface PermissionCallback {

    /**
     * The user refused at least one permission.
     */
    void onClose();

    /**
     * Every permission is granted.
     */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
