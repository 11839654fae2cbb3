/*
 * Robolectric tests that launch MainActivity from the package's launch intent and judge it only
 * through the log buffer. They read GALog lines, the hits Tracker logs under GAv4 and the
 * data-layer pushes logged under GoogleTagManager. Tests that check only later output clear the
 * buffer first, and idle runs posted main-looper work before asserting.
 */
package kr.co.bribevo.gatest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.tagmanager.TagManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String CAMPAIGN = "send ga campaign=http://www.sample-agency.example/?utm_source=inappreal&utm_medium=social&utm_campaign=gatest";

    private ActivityController<MainActivity> controller;

    private MainActivity activity;

    private String cid;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("kr.co.bribevo.gatest")).setup();
        activity = controller.get();
        idle();
        // The Tracker's client id is a random UUID, so the cookie and user-id checks compare
        // against the value read here.
        cid = ((AnalyticsApplication) activity.getApplication()).getTracker().get("&cid");
    }

    private static void idle() {
        // Runs queued main-looper tasks, such as result callbacks and broadcasts, so their log
        // output exists before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    private static boolean sent(String hitPart) {
        // Tracker logs a hit as a TreeMap, with keys sorted and joined by ", ", so hitPart must
        // list adjacent keys in that order, e.g. &cm, &cn, &cs, &t. Any GAv4 line matches, not
        // only hits.
        return log("GAv4").stream().anyMatch(hit -> hit.contains(hitPart));
    }

    @Test
    public void launchLogsAndSendsTheCampaign() {
        assertEquals("onCreate", log("GALog").get(0));
        assertTrue(ShadowToast.showedToast("onCreate"));
        assertNotNull(activity.getSupportActionBar());
        assertTrue(log("GALog").contains(CAMPAIGN));
        assertTrue(sent("&cm=social, &cn=gatest, &cs=inappreal, &t=screenview"));
    }

    @Test
    public void floatingButtonGreetsAndSendsTheEvent() {
        activity.findViewById(R.id.fab).performClick();
        idle();
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Hello Google analytics for android", text.getText().toString());
        assertTrue(sent("&ea=greeting, &ec=MainActivity, &el=acmestudio, &t=event"));
    }

    @Test
    public void loadedContainerPushesToTheDataLayer() {
        assertNotNull(((AnalyticsApplication) activity.getApplication()).getContainerHolder());
        // Matching the whole list means launch pushes exactly these two events, in this order.
        assertEquals(List.of("push {event=openScreen, screenName=MainActivityGTM}", "push {event=button, colorName=blue}"), log("GoogleTagManager"));
        assertTrue(log("GALog").contains("receive abtest variable, colorName=blue"));
    }

    @Test
    public void failedContainerPushesNothing() {
        ShadowLog.clear();
        // Resource id 0 makes the ContainerHolder's raw-resource read fail, so it has no container
        // and reports RESULT_INTERNAL_ERROR, which drives the activity's callback down its failure
        // path.
        TagManager.getInstance(activity).loadContainerPreferNonDefault("GTM-XXXXXX", 0).setResultCallback(activity.gtmResultCallback);
        idle();
        assertEquals(List.of("failure loading container"), log("GALog"));
        assertTrue(log("GoogleTagManager").isEmpty());
    }

    @Test
    public void newIntentLogsItsColorAndSendsTheCampaign() {
        ShadowLog.clear();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gatest://open?color=red")));
        assertEquals(List.of("onNewIntent", "color=red", CAMPAIGN), log("GALog"));
    }

    @Test
    public void newIntentWithoutColorStillSendsTheCampaign() {
        ShadowLog.clear();
        controller.newIntent(new Intent());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gatest://open")));
        // A bare intent and a URI with no color query each log only the entry and campaign lines,
        // with no color line.
        assertEquals(List.of("onNewIntent", CAMPAIGN, "onNewIntent", CAMPAIGN), log("GALog"));
    }

    @Test
    public void installReferrerReachesTheCampaignReceiver() {
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=play"));
        idle();
        assertTrue(log("GALog").contains("CampaignReceiver-onReceive"));
        // The referrer line matched here is logged under GAv4 by CampaignTrackingReceiver, though
        // it is not a hit, so it shows the broadcast reached that receiver.
        assertTrue(sent("campaign referrer=utm_source=play"));
    }

    @Test
    public void webViewLoadsWithTheCidCookie() {
        WebView webview = (WebView) activity.findViewById(R.id.webview);
        assertEquals("http://m.naver.com", shadowOf(webview).getLastLoadedUrl());
        assertEquals("CID=" + cid, CookieManager.getInstance().getCookie("http://m.naver.com"));
        // Robolectric's WebView loads no page, so the client's onPageFinished is called directly
        // to produce the cookie log line.
        shadowOf(webview).getWebViewClient().onPageFinished(webview, "http://m.naver.com");
        assertTrue(log("GALog").contains("webview cookies = CID=" + cid));
    }

    @Test
    public void userIdIsTheClientIdOnEveryLaterHit() {
        assertTrue(log("GALog").contains("send ga cid = uid: " + cid));
        // Every GAv4 line since launch must carry &uid, so the user id is set before the first hit
        // is sent.
        assertTrue(log("GAv4").stream().allMatch(hit -> hit.contains("&uid=" + cid)));
    }

    @Test
    public void resumeSendsTheScreenViewWithItsDimension() {
        ShadowLog.clear();
        // Clearing first and matching the whole list shows that a resume alone logs just this one
        // GALog line.
        controller.pause().resume();
        assertTrue(sent("&cd=MainActivity, &cd1=premiumUser"));
        assertEquals(List.of("send ga screenview: MainActivity, custom dimension: 1, premiumUser"), log("GALog"));
    }
}
