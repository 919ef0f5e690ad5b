/*
 * Hosts a single web-page fragment in its own screen. The static start methods all funnel into
 * startH5Full, which refuses to launch while offline and packs the URL, title, routing, classify
 * id, sn, third-party flag and fragment class name into the intent. On creation the activity
 * reuses a fragment the fragment manager restored, or builds a new one from those extras, and then
 * forwards back presses and restarts to it.
 */
package com.sydevia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;

import androidx.fragment.app.FragmentTransaction;

import lib.app.util.NetworkUtil;
import app.permission.BaseActivity;

/**
 * 功能：Web容器Fragment的承载Activity
 */
@SuppressWarnings("unchecked")
public class BaseH5Activity<T extends BaseH5Fragment> extends BaseActivity {

    /**
     * Fragment shown in R.id.content; back presses and restarts go to it, and nothing is forwarded
     * while it is null.
     */
    public BaseH5Fragment currentFragment;

    /**
     * Shortest entry point: no routing, classify id or sn, and not a third-party page.
     */
    public static <T extends BaseH5Fragment> void startH5(Activity context, String url, String title, Class<T> clazz){
        startH5WithRouting(context, url, title, null, clazz);
    }

    public static <T extends BaseH5Fragment> void startH5WithRouting(Activity context, String url, String title, String routing, Class<T> clazz){
        startH5WithSn(context, url, title, routing, null, null, clazz);
    }

    public static <T extends BaseH5Fragment> void startH5WithSn(Activity context, String url, String title, String routing, String classifyId, String sn, Class<T> clazz){
        startH5Full( context,  url,  title,  routing,  classifyId,  sn,  clazz, false);
    }

    public static <T extends BaseH5Fragment> void startH5Full(Activity context, String url, String title, String routing, String classifyId, String sn, Class<T> clazz, boolean isThird){
        // A network state of 0 counts as no connection: a toast is shown and no activity is
        // started.
        if (NetworkUtil.getNetworkState(MyApplication.getContext()) == 0) {
            Toast.makeText(MyApplication.getContext(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A null class falls back to the base fragment type; this unchecked cast is what the
        // class-level warning suppression covers.
        if (clazz == null) {
            clazz = (Class<T>) BaseH5Fragment.class;
        }
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra("INTENT_PARAMS_URL", url);
        intent.putExtra("INTENT_PARAMS_ROUTING", routing);
        intent.putExtra("INTENT_PARAMS_CLASSIFYID", classifyId);
        intent.putExtra("INTENT_PARAMS_SN", sn);
        intent.putExtra("INTENT_PARAMS_TITLE", title);
        intent.putExtra("INTENT_PARAMS_IS_THIRD", isThird);
        // Only the class name travels in the intent; loadFragmentFromIntent turns it back into a
        // class with Class.forName.
        intent.putExtra("INTENT_PARAMS_FRAGMENT_CLAZZ", clazz.getName());
        context.startActivity(intent);
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_h5);
        // A fragment restored by the fragment manager is reused instead of being added again.
        currentFragment = (BaseH5Fragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (currentFragment == null) {
            loadFragmentFromIntent();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the fragment alone decides whether the screen
        // closes.
        if (currentFragment != null) {
            currentFragment.handleBackPressed();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (currentFragment != null) {
            currentFragment.onH5Restart();
        }
    }

    public void handleEvent(int EventID) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public final void loadFragmentFromIntent() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("INTENT_PARAMS_URL");
        String title = intent.getStringExtra("INTENT_PARAMS_TITLE");
        String routing = intent.getStringExtra("INTENT_PARAMS_ROUTING");
        String classifyId = intent.getStringExtra("INTENT_PARAMS_CLASSIFYID");
        String clazzName = intent.getStringExtra("INTENT_PARAMS_FRAGMENT_CLAZZ");
        String sn = intent.getStringExtra("INTENT_PARAMS_SN");
        boolean isThird = intent.getBooleanExtra("INTENT_PARAMS_IS_THIRD", false);
        // If the name is missing or cannot be resolved, the exception is caught, clazz stays null
        // and createFragment falls back to BaseH5Fragment.
        Class clazz = null;
        try {
            clazz = Class.forName(clazzName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isActivity is passed as true so the fragment shows its back icon and finishes this
        // activity when it closes.
        currentFragment = BaseH5Fragment.createFragment(url, title, routing,classifyId, sn, true, clazz, isThird);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, currentFragment);
        transaction.show(currentFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, but the
        // addition can then be lost if the activity is later restored from that state.
        transaction.commitAllowingStateLoss();
    }


}
