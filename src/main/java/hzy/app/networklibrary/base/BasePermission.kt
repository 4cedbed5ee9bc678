/*
 * Receives a permission result: requestPermissionResult sends a grant to superPermission and then
 * grantPermission, and a denial to deniedAskPermission; every callback does nothing by default.
 */
package hzy.app.networklibrary.base

/**
 * 权限申请结果回调
 */
interface BasePermission {

    fun requestPermissionResult(granted: Boolean) {
        if (granted) {
            superPermission()
            grantPermission("")
        } else {
            deniedAskPermission("")
        }
    }

    /**
     * 已授权
     */
    fun superPermission() {}

    fun grantPermission(name: String) {}

    fun deniedAskPermission(name: String) {}

    /**
     * 禁止且不再询问
     */
    fun deniedNoAskPermission(name: String) {}
}
