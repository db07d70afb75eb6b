/*
 * Shows the splash layout, logs Base64 SHA digests of the signing certificates of a fixed package,
 * and applies the stored skin. A background thread then waits a fixed delay before opening the
 * next screen. That screen is HomeActivity when the stored affiliate has a positive user id and a
 * non-blank session token, otherwise LoginActivity. Pressing back during the wait sets a volatile
 * flag that stops the thread from opening either screen.
 */
package com.DalriNor.essolar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.managers.SettingsManager;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.modules.authentication.LoginActivity;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends Activity {

    /**
     * Volatile so the write from onBackPressed on the main thread is seen by the delay thread.
     */
    private volatile boolean isBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            // Any failure here, including the package not being installed, is only logged and
            // startup continues.
            PackageInfo info = getPackageManager().getPackageInfo("com.GetTheReferrals.gtrv5", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        //Set the Theme selected by user from app
        SettingsManager.setSplashScreenTheme(
                this,
                getWindow().getDecorView(),
                AppDelegate.getAppTheme());

        //Set Time Delay for Splash Screen
        setSplashScreenDelay(AppConstant.SPLASH_SCREN_DELAY);
    }

    private void setSplashScreenDelay(final long timeDelay) {
        Thread background = new Thread() {
            public void run() {
                try {
                    // Checked before sleeping as well as after, so an earlier back press finishes
                    // at once and the later check still prevents a launch.
                    if (isBackPressed) {
                        finish();
                    }

                    sleep(timeDelay);

                    // Do not open the next screen once the user has left the splash
                    if (!isBackPressed) {
                        // Runs on the background thread, so showNextView calls startActivity and
                        // finish from it.
                        showNextView();
                    }
                } catch (Exception e) {
                    Log.e(SplashActivity.class.getSimpleName(), "Exception Occured: ", e);
                }
            }
        };

        background.start();
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        super.onBackPressed();
    }

    protected void showNextView() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);

        // LoginActivity is the default target; setClass retargets the same intent.
        if (isUserLogedin()) {
            intent.setClass(SplashActivity.this, HomeActivity.class);
        }

        startActivity(intent);
        finish();
    }

    private boolean isUserLogedin() {
        AffiliateModel affiliateModel = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
        // Both conditions must hold; for example, userId 5 with a token of only spaces counts as
        // logged out.
        return (affiliateModel.userId > 0 && affiliateModel.sessionToken.trim().length() > 0);
    }
}
