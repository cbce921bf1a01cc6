// Stand-in for the GravityEngine SDK callback called when logout is done.
package cn.gravity.android;

public interface LogoutCallback {

    void onFinish();
}
