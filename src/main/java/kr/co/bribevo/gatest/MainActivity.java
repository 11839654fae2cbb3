/*
 * Instruments an Android activity with Google Analytics and Google Tag Manager, and sends every
 * step to logcat and to a toast through excuteQALog. onCreate first takes the tracker from the
 * application, because most later calls use mTracker. It then starts an asynchronous container
 * load, builds the toolbar and web view, and sends a campaign hit. The container callback fills
 * container and dataLayer before the three GTM helpers run in order. onResume sends a screen view
 * on each resume, onNewIntent sends the campaign hit again, and the inner receiver passes
 * install-referrer broadcasts to the library's campaign receiver.
 */
package kr.co.bribevo.gatest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    private WebView webview;

    private AnalyticsApplication application;

    private Tracker mTracker;

    private Container container;

    private DataLayer dataLayer;

    /**
     * After each page finishes loading, logs the cookies that CookieManager holds for that URL, so
     * the CID cookie written by setCidInCookie can be checked.
     */
    private WebViewClient webviewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            excuteQALog("webview cookies = "+ CookieManager.getInstance().getCookie(url));
        }
    };
    /**
     * A tap on the floating button shows a snackbar whose action does nothing, then sends the
     * analytics event hit.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Snackbar.make(view, "Hello Google analytics for android", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            sendGAEvent();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String log = "onCreate";
        excuteQALog(log);


        setContentView(R.layout.activity_main);

        // Google analytics 생성자 세팅
        application = (AnalyticsApplication) getApplication();
        // Must run before sendGAUid and every other tracker call, since they all dereference
        // mTracker.
        mTracker = application.getTracker();
        // The tracker's client id is written back as its user id, so both fields carry the same
        // value on later hits.
        sendGAUid(getCid());
        // Registered at runtime for install-referrer broadcasts, which CampaignReceiver forwards
        // to the analytics library.
        registerReceiver(new CampaignReceiver(), new IntentFilter("com.android.vending.INSTALL_REFERRER"), RECEIVER_EXPORTED);

        // pull gtm container
        PendingResult<ContainerHolder> pendingResult =
                TagManager.getInstance(this).loadContainerPreferNonDefault("GTM-XXXXXX",
                        R.raw.gtm_default_container);

        // The callback runs once the container is ready or after at most 2 seconds;
        // R.raw.gtm_default_container supplies the bundled default.
        pendingResult.setResultCallback(gtmResultCallback, 2, TimeUnit.SECONDS);


        initToolbar();
        initWebView();
        // Handles the intent that launched the activity; intents that arrive while it is alive
        // come through onNewIntent.
        sendGACampaign(getIntent());
    }
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);


    }

    ResultCallback gtmResultCallback = new ResultCallback<ContainerHolder>() {
        @Override
        public void onResult(ContainerHolder containerHolder) {
            // On failure it returns before container and dataLayer are assigned, so the three
            // helpers below, which dereference both, run only after a successful load.
            if (!containerHolder.getStatus().isSuccess()) { //컨테이너로 다운로드 안 받았을 떄

                Log.d("GALog", "failure loading container");
                return;
            }
            // Kept on the application so that pushGTMEvent can later reach the same holder and
            // refresh it.
            application.setContainerHolder(containerHolder);
            container = containerHolder.getContainer();
            dataLayer = TagManager.getInstance(getApplicationContext()).getDataLayer();
            pushGTMScreenView();
            getGTMVariable();
            pushGTMEvent();
        }
    };


    private void initWebView() {
        webview = (WebView) findViewById(R.id.webview);
        webview.setWebViewClient(webviewClient);

        String initUrl = "http://m.naver.com";
        // The cookie is set before loadUrl so the first request to that URL already carries it.
        setCidInCookie(initUrl);
        webview.loadUrl(initUrl);
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(fabClickListener);
    }




    @Override
    protected void onResume() {
        super.onResume();
        sendGAScreenViewAndCustomDimension();
    }

    /**
     * set cid in cookie
     */
    @SuppressWarnings("deprecation")
    private void setCidInCookie(String url) {
        // Builds a name=value pair from the tracker's client id.
        String cookieString = "CID="+ getCid();

        CookieManager.getInstance().setCookie(url, cookieString);
    }

    /**
     * get CID
     */
    private String getCid() {
        // "&cid" is the tracker field key for the client id.
        return mTracker.get("&cid");
    }

    /**
     * send ga uid
     */
    private void sendGAUid(String uid) {
        // Setting the "&uid" field on the tracker attaches the user id to every hit sent after
        // this call.
        mTracker.set("&uid", uid);

        String log = "send ga cid = uid: "+ uid;
        excuteQALog(log);
    }

    /**
     * send screen hit
     */
    private void sendGAScreenViewAndCustomDimension() {

        mTracker.setScreenName("MainActivity"); // Hit를 식별하기 위한 이름 설정

        // Custom dimension index 1 with value "premiumUser" is attached only to this screen-view
        // hit, not set on the tracker.
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomDimension(1, "premiumUser")
                        .build()
        );
        String log = "send ga screenview: MainActivity, custom dimension: 1, premiumUser";
        excuteQALog(log);
    }

    /**
     * send ga event
     */
    private void sendGAEvent() {
        mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MainActivity")
                        .setAction("greeting")
                        .setLabel("acmestudio")
                        .build()
        );
        String log = "send ga Event: category=MainActivity, action=greeting, label=acmestudio";
        excuteQALog(log);
    }

    /**
     * push GTM screenview
     */
    private void pushGTMScreenView() {
        //Google analytics에 tag manager dataLayer추가

        dataLayer.push(
                DataLayer.mapOf(
                        "event", "openScreen",
                        "screenName", "MainActivityGTM"
                )
        );

        String log = "push gtm screenview: MainActivityGTM";
        excuteQALog(log);
    }

    /**
     * get gtm variable
     */
    private void getGTMVariable() {
        // The value comes from the loaded container's configuration, so it can differ between
        // users or container versions.
        String log = "receive abtest variable, colorName="+container.getString("colorName");
        excuteQALog(log);
    }

    /**
     * push gtm event
     */
    private void pushGTMEvent() {
        dataLayer.push(DataLayer.mapOf
                (
                        "event", "button",
                        "colorName", container.getString("colorName"))
        );
        // refresh asks the holder to fetch a newer container, while the log below still reads the
        // container object captured in onResult.
        application.getContainerHolder().refresh(); // 다시 컨테이너 가져와서 다시 바꾸기

        String log = "push gtm event: category=button, label=color label= " + container.getString("colorName");
        excuteQALog(log);
    }

    /**
     * execute QA  log
     */
    private void excuteQALog(String log){
        Log.d("GALog", log);
        // Uses the application context for the toast, and every QA message also goes to logcat
        // under the "GALog" tag.
        Toast.makeText(getApplicationContext(), log, Toast.LENGTH_SHORT).show();
    }

    // 활성화 된 상태에서 다시 intent 날릴 때
    @Override
    protected void onNewIntent(Intent intent) {
        String log = "onNewIntent";
        excuteQALog(log);

        sendGACampaign(intent);
    }

    /**
     * send ga campaign
     */
    private void sendGACampaign(Intent intent) {
        // Each link is checked for null, so an intent without URI data or without a color
        // parameter only skips this log.
        if(intent != null && intent.getData() != null
                && intent.getData().getQueryParameter("color") != null){
            String log = "color=" + intent.getData().getQueryParameter("color");
            excuteQALog(log);
        }

        // The campaign hit is sent whatever the intent holds; setCampaignParamsFromUrl takes the
        // utm_source, utm_medium and utm_campaign values from this fixed URL.
        String gaCampagin = "http://www.sample-agency.example/?utm_source=inappreal&utm_medium=social&utm_campaign=gatest";
        String log ="send ga campaign=" + gaCampagin;
        excuteQALog(log);

        mTracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCampaignParamsFromUrl(gaCampagin)
                        .build());
    }


    // Broadcast
    public class CampaignReceiver extends BroadcastReceiver{
        public CampaignReceiver() {
        }

        /**
         * As a non-static inner class it can call the activity's excuteQALog, and it hands each
         * broadcast to a fresh CampaignTrackingReceiver for campaign attribution.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            excuteQALog("CampaignReceiver-onReceive");
            CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
            receiver.onReceive(context, intent);
        }
    }
}
