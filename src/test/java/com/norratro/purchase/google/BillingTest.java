/*
 * Talks to InAppBillingService the way a client would: through a Messenger built from the
 * service's binder. A main-looper handler copies the replies into a list. Setup launches the
 * runtime against a local platform server that sells coin_100 and binds the Google Play billing
 * stub. Tests then send purchase messages or hand signed order data straight to
 * onVerifiedPurchases. They check the replies, the requests Play received and the orders the
 * server recorded.
 */
package com.norratro.purchase.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.acrodea.vividruntime.launcher.LauncherStart;
import com.norratro.Host;
import com.norratro.stubs.GooglePlayBilling;
import com.norratro.stubs.PlatformServer;
import com.norratro.webapi.WebApiRequestType;
import com.norratro.webapi.WebApiResultCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private PlatformServer server;
    private Application app;
    private GooglePlayBilling play;
    private InAppBillingService service;
    private Messenger messenger;
    private final List<Message> replies = new ArrayList<Message>();
    /**
     * Message.obtain(msg) copies each reply because the looper recycles a message once its handler
     * returns. Keeping the original would leave its fields reset.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));

    @Before
    public void startServersAndService() throws Exception {
        server = new PlatformServer();
        server.sell("coin_100", 100);
        System.setProperty("norratro.platform.url", server.start());
        LauncherStart.launch(new Intent().putExtra("appid", "1791"));
        Host.idle();
        app = RuntimeEnvironment.getApplication();
        play = Host.bindGooglePlay();
        service = Robolectric.buildService(InAppBillingService.class).create().get();
        messenger = new Messenger(service.onBind(new Intent()));
        // Every test starts with 4097 already sent. The last test shows replies stopping after
        // 33282 and coming back once a new service instance gets 4097.
        send(4097, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void send(int what, Bundle data) throws Exception {
        Message message = Message.obtain(null, what);
        // replyTo hands the service the client Messenger to answer on.
        message.replyTo = client;
        if (data != null) {
            message.setData(data);
        }
        messenger.send(message);
        // The service is settled after each send, and the assertions that follow count replies
        // straight away.
        Host.settle(service);
    }


    /** Waits for the server report that runs off the UI thread to come back. */
    private void awaitReplies(int count) throws Exception {
        // Polls for up to 5 seconds (1000 × 5 ms), settling the service each round. It then
        // requires exactly count replies, so an extra reply fails too.
        for (int i = 0; i < 1000 && replies.size() < count; i++) {
            Thread.sleep(5);
            Host.settle(service);
        }
        assertEquals(count, replies.size());
    }

    private Message reply(int index) {
        return replies.get(index);
    }

    private static void assertReply(MessageCode code, Enum<?> arg1, Message message) {
        assertEquals(code, MessageCode.fromIndex(message.what));
        // arg1 carries an enum ordinal, so each kind of result, ResultCode or VerifyResult, is
        // compared by its position.
        assertEquals(arg1.ordinal(), message.arg1);
    }

    private Bundle purchase(String itemId) {
        Bundle data = new Bundle();
        data.putString("itemId", itemId);
        data.putString("developerPayload", "purchase-data");
        data.putString("paymentId", "pay-1");
        return data;
    }

    private String requested(int fromEnd) {
        List<Bundle> requests = play.requests();
        // fromEnd 0 is the latest request, so with three requests logged it reads index 2.
        return requests.get(requests.size() - 1 - fromEnd).getString("BILLING_REQUEST");
    }

    private static String orders(String productId, int state) {
        // Builds one order with nonce 1, notification n-1 and order o-1. The tests below use state
        // 0 for a completed purchase and 1 for a canceled one.
        return "{\"nonce\":1,\"orders\":[{\"notificationId\":\"n-1\",\"orderId\":\"o-1\",\"productId\":\"" + productId
                + "\",\"purchaseState\":" + state + ",\"developerPayload\":\"purchase-data\"}]}";
    }

    @Test
    public void clientAsksWhetherBillingIsSupported() throws Exception {
        send(8193, null);
        assertEquals(1, replies.size());
        assertReply(MessageCode.GOOGLE_IAB_CHECK_BILLING_SUPPORTED, ResultCode.RESULT_OK, reply(0));
    }

    @Test
    public void unpaidPurchaseEndsCanceledAndOfflineNeverReachesGooglePlay() throws Exception {
        // An unpaid purchase gets two replies: RESULT_OK carrying the PendingIntent for the
        // purchase, then RESULT_USER_CANCELED. The message's paymentId is kept in the service's
        // static field.
        send(8194, purchase("coin_100"));
        assertEquals(2, replies.size());
        assertReply(MessageCode.GOOGLE_IAB_REQUEST_PURCHASE, ResultCode.RESULT_OK, reply(0));
        assertTrue(reply(0).getData().getParcelable("PURCHASE_INTENT") instanceof PendingIntent);
        assertEquals("coin_100", play.requests().get(0).getString("ITEM_ID"));
        assertEquals("purchase-data", play.requests().get(0).getString("DEVELOPER_PAYLOAD"));
        assertEquals("pay-1", InAppBillingService.paymentId);
        assertReply(MessageCode.GOOGLE_IAB_REQUEST_PURCHASE, ResultCode.RESULT_USER_CANCELED, reply(1));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService("connectivity");
        // With no active network, the purchase is answered RESULT_SERVICE_UNAVAILABLE and Play's
        // request count stays at 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(8194, purchase("coin_100"));
        assertEquals(3, replies.size());
        assertReply(MessageCode.GOOGLE_IAB_REQUEST_PURCHASE, ResultCode.RESULT_SERVICE_UNAVAILABLE, reply(2));
        assertEquals(1, play.requests().size());
    }

    @Test
    public void paidPurchaseIsFetchedButFailsVerification() throws Exception {
        // Once Play reports the purchase paid, the service asks for purchase information with a
        // nonce. The final reply is a signature check failure.
        play.setPaid(true);
        send(8194, purchase("coin_100"));

        Message last = replies.get(replies.size() - 1);
        assertReply(MessageCode.GOOGLE_IAB_SIGNATURE_VERIFY_ERROR, VerifyResult.SIGNATURE_VERIFY_ERROR, last);
        assertEquals("GET_PURCHASE_INFORMATION", requested(0));
        assertTrue(play.requests().get(1).containsKey("NONCE"));
        assertNull(server.order("order-3"));
    }

    @Test
    public void eachVerificationFailureHasItsCase() throws Exception {
        // Each row holds the signed data, the signature and the expected VerifyResult name. The
        // rows cover empty data, an empty signature, data that is not JSON, and well-formed orders
        // that fail the nonce check.
        String[][] cases = {
            { "", "c2ln", "JSON_EMPTY_ERROR" },
            { orders("coin_100", 0), "", "SIGNATURE_EMPTY_ERROR" },
            { "not json", "c2ln", "JSON_PARSE_ERROR" },
            { orders("coin_100", 0), "c2ln", "NONCE_VERIFY_ERROR" },
        };
        for (String[] c : cases) {
            // The state-change broadcast goes straight to this app's package. The count check
            // after the loop confirms that no request reached Play.
            app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .setPackage(app.getPackageName()).putExtra("inapp_signed_data", c[0]).putExtra("inapp_signature", c[1]));
            Host.settle(service);
            assertReply(MessageCode.GOOGLE_IAB_SIGNATURE_VERIFY_ERROR, VerifyResult.valueOf(c[2]), replies.get(replies.size() - 1));
        }
        assertEquals(0, play.requests().size());
    }

    @Test
    public void verifiedPurchaseIsReportedAndConfirmedWithTheBalance() throws Exception {
        // paymentId is set by hand because these tests skip the purchase message that stores it.
        InAppBillingService.paymentId = "pay-1";
        service.onVerifiedPurchases(orders("coin_100", 0));
        // Two replies come back, both CONFIRM_NOTIFICATIONS with RESULT_OK. The first carries the
        // item code and the server's coin balance of 100, and Play is asked to confirm
        // notification n-1.
        awaitReplies(2);

        assertEquals("coin_100", server.order("o-1"));
        assertEquals("CONFIRM_NOTIFICATIONS", requested(0));
        assertEquals("n-1", play.requests().get(0).getStringArray("NOTIFY_IDS")[0]);
        assertReply(MessageCode.GOOGLE_IAB_CONFIRM_NOTIFICATIONS, ResultCode.RESULT_OK, reply(0));
        assertEquals("coin_100", reply(0).getData().getString("itemCode"));
        assertEquals("100", reply(0).getData().getString("coinBalance"));
        assertReply(MessageCode.GOOGLE_IAB_CONFIRM_NOTIFICATIONS, ResultCode.RESULT_OK, reply(1));
    }

    @Test
    public void serverErrorReachesTheClientAndEndsTheBilling() throws Exception {
        InAppBillingService.paymentId = "pay-1";
        // The server does not sell coin_999 and answers HTTP 400 with unknown_item. The client
        // gets one GGEE_WEB_API_ERROR reply carrying the request type, result code and both error
        // details. paymentId is then cleared, and nothing is confirmed with Play.
        service.onVerifiedPurchases(orders("coin_999", 0));
        awaitReplies(1);

        assertEquals(MessageCode.GGEE_WEB_API_ERROR, MessageCode.fromIndex(reply(0).what));
        Bundle error = reply(0).getData();
        assertEquals(WebApiRequestType.GOOGLE_PURCHASE.ordinal(), error.getInt("webApiRequestType"));
        assertEquals(WebApiResultCode.JSON_RESULT_ERROR.ordinal(), error.getInt("webApiImplResultCode"));
        assertEquals(400, error.getInt("webApiImplResultHttpResponseCode"));
        assertEquals("unknown_item", error.getString("webApiImplResultJsonErrorCode"));
        assertNull(InAppBillingService.paymentId);
        assertEquals(0, play.requests().size());
    }

    @Test
    public void canceledOrderIsConfirmedWithoutItsDetails() throws Exception {
        InAppBillingService.paymentId = "pay-1";
        // A canceled order is still confirmed with Play, but it is not recorded on the server and
        // its reply has no itemCode.
        service.onVerifiedPurchases(orders("coin_100", 1));
        awaitReplies(1);

        assertEquals("CONFIRM_NOTIFICATIONS", requested(0));
        assertNull(server.order("o-1"));
        assertFalse(reply(0).getData().containsKey("itemCode"));
    }

    @Test
    public void unregisteredClientGetsNothingAndUnreachableGooglePlayIsTold() throws Exception {
        // After 33282, an 8193 gets no reply at all.
        send(33282, null);
        send(8193, null);
        assertEquals(0, replies.size());

        send(4097, null);
        service = Robolectric.buildService(InAppBillingService.class).create().get();
        messenger = new Messenger(service.onBind(new Intent()));
        send(4097, null);
        // With the billing bind action declared unbindable, the next 8193 cannot reach Play, and
        // the client hears MARKET_BILLING_SERVICE_DISCONNECTED.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        send(8193, null);
        assertEquals(1, replies.size());
        assertEquals(MessageCode.GOOGLE_IAB_MARKET_BILLING_SERVICE_DISCONNECTED, MessageCode.fromIndex(reply(0).what));
    }
}
