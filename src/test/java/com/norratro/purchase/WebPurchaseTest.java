/*
 * Tests the web purchase screen and the coin charge notification against a local platform server
 * and a Google Play billing stub. Setup launches the runtime and binds a real InAppBillingService
 * for the screen to reach. open() then drives PurchaseController to start the screen and rebuilds
 * the started activity from its intent. Tests steer the page through its WebViewClient and its
 * SocialPurchase JavaScript interface. They then check the activity result, the purchase requests
 * Play received and the notifications posted.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.acrodea.vividruntime.launcher.LauncherActivity;
import com.acrodea.vividruntime.launcher.LauncherStart;
import com.norratro.Host;
import com.norratro.purchase.google.InAppBillingService;
import com.norratro.stubs.GooglePlayBilling;
import com.norratro.stubs.PlatformServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class WebPurchaseTest {

    private static final String PAGE = "https://platform.example.com/coins";

    private PlatformServer server;
    private Application app;
    private Activity runtime;
    private GooglePlayBilling play;
    private InAppBillingService billing;
    private final List<Boolean> signals = new ArrayList<Boolean>();

    @Before
    public void startApp() throws Exception {
        server = new PlatformServer();
        // Item 100 is put on sale so the purchases below name an item the server knows.
        server.sell("100", 100);
        System.setProperty("norratro.platform.url", server.start());
        runtime = LauncherStart.launch(new Intent().putExtra("appid", "1791"));
        Host.idle();
        app = RuntimeEnvironment.getApplication();
        play = Host.bindGooglePlay();
        billing = Robolectric.buildService(InAppBillingService.class).create().get();
        // Any bind to InAppBillingService's component now gets this instance's binder, so the
        // screen talks to the same service the tests settle and feed.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppBillingService.class),
                billing.onBind(new Intent()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The runtime opens the purchase screen through PurchaseController. */
    private SocialWebPurchaseActivity open() throws Exception {
        // The callback records each on/off signal. The loop waits up to 2 seconds (400 × 5 ms) for
        // the first signal before looking for the started activity.
        new PurchaseController(runtime, on -> signals.add(on)).startPurchase(PAGE, "data-1", 7);
        for (int i = 0; i < 400 && signals.isEmpty(); i++) {
            Thread.sleep(5);
        }
        Host.idle();
        IntentForResult started = shadowOf(runtime).getNextStartedActivityForResult();
        // The request code given to startPurchase, 7, must come back on the started activity.
        assertEquals(7, started.requestCode);
        return Robolectric.buildActivity(SocialWebPurchaseActivity.class, started.intent).setup().get();
    }

    private static SocialPurchaseWebView view(Activity screen) {
        return (SocialPurchaseWebView) shadowOf(screen).getContentView();
    }

    private static SocialPurchaseWebView.SocialPurchaseJI page(Activity screen) {
        return (SocialPurchaseWebView.SocialPurchaseJI) shadowOf(view(screen)).getJavascriptInterface("SocialPurchase");
    }

    private static boolean go(Activity screen, String url) {
        // True means the screen dealt with the URL itself instead of letting the WebView load it.
        boolean handled = shadowOf(view(screen)).getWebViewClient().shouldOverrideUrlLoading(view(screen), url);
        Host.idle();
        return handled;
    }


    private List<Bundle> purchaseRequests() {
        List<Bundle> purchases = new ArrayList<Bundle>();
        // The stub logs every billing request, and only REQUEST_PURCHASE entries count as
        // purchases here.
        for (Bundle request : play.requests()) {
            if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
                purchases.add(request);
            }
        }
        return purchases;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService("notification");
    }

    @Test
    public void screenOpensOnThePageAndEndsAsThePageSays() throws Exception {
        SocialWebPurchaseActivity screen = open();
        // The first signal the controller sends is false.
        assertFalse(signals.get(0));
        assertEquals(PAGE, shadowOf(view(screen)).getLastLoadedUrl());
        assertEquals("data-1", screen.purchaseData);
        // An ordinary page is left to the WebView. A market: link is handled by starting an
        // ACTION_VIEW activity.
        assertFalse(go(screen, "https://platform.example.com/help"));
        assertTrue(go(screen, "market://details?id=game"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

        // Both end prefixes finish the screen as canceled and hand back the full URL, query
        // included, under returnUrl.
        for (String prefix : new String[] { SocialPurchaseWebView.RETURN_URL_PREFIX, SocialPurchaseWebView.CLOSE_URL_PREFIX }) {
            screen = open();
            assertTrue(go(screen, prefix + "?status=done"));
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertEquals(prefix + "?status=done", shadowOf(screen).getResultIntent().getStringExtra("returnUrl"));
        }

        screen = open();
        // Among the endings tested here, purchaseClose from the page is the one that yields
        // RESULT_OK, again with the given URL.
        page(screen).purchaseClose("https://platform.example.com/done");
        Host.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("https://platform.example.com/done", shadowOf(screen).getResultIntent().getStringExtra("returnUrl"));

        screen = open();
        // close() from the page finishes the screen as canceled and gives no URL check.
        page(screen).close();
        Host.idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void purchaseStartRequestsTheItemOnceInTwoSecondsAndUnpaidChargesNothing() throws Exception {
        SocialWebPurchaseActivity screen = open();
        // Two starts in a row send one request, because the second falls within the two-second
        // window.
        page(screen).purchaseStart(100);
        page(screen).purchaseStart(100);
        Host.settle(billing);
        assertEquals(1, purchaseRequests().size());
        assertEquals("100", purchaseRequests().get(0).getString("ITEM_ID"));
        assertEquals("data-1", purchaseRequests().get(0).getString("DEVELOPER_PAYLOAD"));

        // At 1.9 s a third start is still dropped. After another 200 ms, at 2.1 s, the next start
        // goes through, making two requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        page(screen).purchaseStart(100);
        Host.settle(billing);
        assertEquals(1, purchaseRequests().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        page(screen).purchaseStart(100);
        Host.settle(billing);
        assertEquals(2, purchaseRequests().size());
        // These unpaid purchases leave no notification behind.
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(server.order("order-3"));
    }

    @Test
    public void confirmedPurchaseShowsTheCoinChargeNotification() throws Exception {
        SocialWebPurchaseActivity screen = open();
        page(screen).purchaseStart(100);
        Host.settle(billing);

        // This feeds the service signed data with one order in purchaseState 0 for item 100,
        // carrying the screen's data-1 payload. The loop then waits up to 2 seconds for a
        // notification.
        billing.onVerifiedPurchases("{\"nonce\":1,\"orders\":[{\"notificationId\":\"n-1\",\"orderId\":\"o-1\","
                + "\"productId\":\"100\",\"purchaseState\":0,\"developerPayload\":\"data-1\"}]}");
        for (int i = 0; i < 400 && shadowOf(notifications()).size() == 0; i++) {
            Thread.sleep(5);
            Host.settle(billing);
        }
        // The server has recorded order o-1 for item 100, and tapping the notification opens
        // LauncherActivity with appid 1791.
        assertEquals("100", server.order("o-1"));
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Your coins have been charged.", shadowOf(notification).getContentTitle().toString());
        assertEquals("Game Ticket", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1791", tap.getStringExtra("appid"));

        // At least one notification exists before these calls and two remain after, so the two
        // calls with id 5 add at most one between them. Posting under an id that is already shown
        // replaces that notification.
        CoinChargeNotifier.showCoinChargeNotificationWithId(app, 5);
        CoinChargeNotifier.showCoinChargeNotificationWithId(app, 5);
        assertEquals(2, shadowOf(notifications()).size());
    }

    @Test
    public void parseCoinValueReadsHalfAndFullWidthDigits() {
        // Grouping commas are skipped, so 1,234 reads as 1234. So does its full-width form
        // (full-width 1, comma, 2, 3, 4) followed by text.
        assertEquals(1234, CoinChargeNotifier.parseCoinValue("1,234"));
        assertEquals(1234, CoinChargeNotifier.parseCoinValue("\uff11\uff0c\uff12\uff13\uff14 coins"));
        // Only the first run of digits counts, so 10 coins 5 gives 10.
        assertEquals(10, CoinChargeNotifier.parseCoinValue("10 coins 5"));
        // Null, empty and digitless input give -1. So does 99999999999, which is beyond int range
        // (2147483647).
        for (String none : new String[] { null, "", "no coins", "99999999999" }) {
            assertEquals(-1, CoinChargeNotifier.parseCoinValue(none));
        }
    }
}
