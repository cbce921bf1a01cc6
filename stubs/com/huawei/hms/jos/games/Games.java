// Stand-in for the Huawei game service: init, sign-in/sign-out of the device's player
// and saving the player's role data. Answers arrive on the main looper.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

public final class Games {
    public static final int SIGN_IN_FAILED = 2001;
    public static final int SIGN_IN_CANCELLED = 2002;
    public static final int NOT_REAL_NAME_VERIFIED = 2003;

    private static final String TAG = "HuaweiGames";

    private static String playerId;
    private static String displayName;
    private static Player signedIn;
    private static int signInError;
    private static String roleId;
    private static String roleName;
    private static String roleLevel;
    private static String serverId;
    private static String serverName;

    public interface InitCallback {
        void onResult(int code);
    }

    public interface SignInCallback {
        void onSuccess(Player player);

        void onFailure(int code);
    }

    private Games() {
    }

    public static void init(Activity activity, InitCallback cb) {
        Log.d(TAG, "init");
        post(() -> cb.onResult(0));
    }

    public static void signIn(Activity activity, SignInCallback cb) {
        int error;
        Player player = null;
        synchronized (Games.class) {
            error = signInError;
            if (error == 0) {
                ensurePlayerId();
                player = new Player(playerId, displayName, UUID.randomUUID().toString());
                signedIn = player;
            }
        }
        if (error != 0) {
            Log.d(TAG, "signIn failed: " + error);
            post(() -> cb.onFailure(error));
        } else {
            Player result = player;
            Log.d(TAG, "signIn: " + result.getPlayerId());
            post(() -> cb.onSuccess(result));
        }
    }

    public static synchronized void setSignInError(int code) {
        signInError = code;
    }

    public static synchronized void signOut() {
        signedIn = null;
        Log.d(TAG, "signOut");
    }

    public static synchronized void savePlayerInfo(String roleId, String roleName, String level,
            String serverId, String serverName) {
        Games.roleId = roleId;
        Games.roleName = roleName;
        Games.roleLevel = level;
        Games.serverId = serverId;
        Games.serverName = serverName;
        Log.d(TAG, "savePlayerInfo: role=" + roleId + " name=" + roleName + " level=" + level
                + " server=" + serverId + " " + serverName);
    }

    /**
     * The id is random and kept only in memory, so each process start makes a new player, whereas
     * a real HMS player id stays the same for the account.
     */
    private static void ensurePlayerId() {
        if (playerId == null) {
            Random random = new Random();
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                digits.append(random.nextInt(10));
            }
            playerId = "hw" + digits;
            displayName = "Player" + digits.substring(digits.length() - 4);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
