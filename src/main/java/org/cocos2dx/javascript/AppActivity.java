package org.cocos2dx.javascript;

import com.torlavio.sdk.MARCocosActivity;

/**
 * The game activity that SplashAdActivity starts by name.
 */
public class AppActivity extends MARCocosActivity {
}
