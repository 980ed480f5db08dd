/*
 * Robolectric tests for MoodRequestData against the stub backend that BackendRule starts. Each
 * test calls one request method, waits for the callback or for a logged decrypted reply, and then
 * checks two things: what the app stored in the MoodWriteBagDataConfig and MoodColorBagDataConfig
 * singletons, and the queries, headers and bodies the server recorded per path. Later tests change
 * backend.data, the api base property or the server's key. They check that failed, rejected or
 * undecryptable replies are asked again, after RETRY_DELAY_MS on the main looper where that wait
 * applies.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import app.mood.AppUtils;
import app.mood.SecurePrefs;

import callback.MoodCallback;

import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.IpConfig;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.mooddata.ProductConfig;
import com.belvevel.feeling.mooddata.ServiceInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.MoodBackendServer;
import stubs.backend.MoodBackendServer.Recorded;
import testsupport.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class MoodRequestDataTest {
    /**
     * Gives each test a running stub server (backend.server) and the data it serves
     * (backend.data), which tests can change while requests are being retried.
     */
    @Rule public final BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> successes = new ArrayList<>();
    /**
     * Each successful request adds its result string, so an empty list means no request has
     * succeeded yet.
     */
    private final MoodCallback callback = successes::add;

    private MoodRequestData requests() {
        return MoodRequestData.getInstance(app);
    }

    private List<Recorded> received(String path) {
        return backend.server.requests(path);
    }

    private boolean succeeded() {
        // Polls through BackendRule.await until the callback has fired at least once.
        return BackendRule.await(() -> !successes.isEmpty());
    }

    /** Waits until the app logs a decrypted reply of this kind that contains the text. */
    private boolean loggedReply(String kind, String text) {
        // The request kind sits between the prefix and onStringResponse, for example "MOOD_CHAIN
        // recorder_log onStringResponse:".
        String prefix = "MOOD_CHAIN " + kind + " onStringResponse:";
        return BackendRule.await(() -> ShadowLog.getLogsForTag("MoodRequestData").stream()
                .anyMatch(item -> item.msg.startsWith(prefix) && item.msg.contains(text)));
    }

    @Test
    public void productConfigIsStoredForTheSimCountry() {
        requests().requestProductConfig(callback);
        assertTrue(succeeded());
        ProductConfig.ProductConfigBean config = MoodWriteBagDataConfig.INSTANCE.getProductConfigBean();
        assertEquals("CN,IR,KP,SY,CU", config.getDebilitateCountries());
        assertEquals(20, config.getSignFortifyTime());
        assertEquals(50, config.getUserDailyHighestAdsExpressData());
        assertEquals(10, config.getUserDailyHighestAdsTickData());
        Recorded request = received(MoodBackendServer.PRODUCT_CONFIG).get(0);
        // The request carries the country as commonwealth and the device id as installationNum.
        assertEquals("US", request.query.get("commonwealth"));
        assertEquals(AppUtils.getDeviceId(app), request.query.get("installationNum"));
    }

    @Test
    public void adListIsStoredByPlacement() {
        requests().requestAdvertisementList(callback);
        assertTrue(succeeded());
        // The stored map is keyed by placement, and the served list fills 15 of them.
        assertEquals(15, MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().size());
        AdvertisementList.AdvertisementListBean homeNative = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().get("5");
        assertEquals("ca-app-pub-1000000000000000/1000000005", homeNative.getPosterId());
        assertEquals("home native", homeNative.getAdvertiseTypeTitle());
        assertEquals(2, homeNative.getInfoMold());
        assertEquals(1, homeNative.getStatus());
        assertEquals(50, homeNative.getTotalRevealCount());
    }

    @Test
    public void nodeListIsStoredWithSpeedsAndAnUsNode() {
        requests().requestNodeList(callback);
        assertTrue(succeeded());
        ArrayList<ListNode.ListNodeBean> nodes = MoodWriteBagDataConfig.INSTANCE.getListNodeBean();
        assertEquals(4, nodes.size());
        for (ListNode.ListNodeBean node : nodes) {
            int speed = Integer.parseInt(node.getSpeedValue());
            // Each node's speed is a string that has to parse to an int from 0 to 499.
            assertTrue(speed >= 0 && speed < 500);
        }
        ListNode.ListNodeBean us = AppUtils.findUsBean();
        assertEquals("1001", us.getEvidenceId());
        assertEquals("127.0.0.1", us.getZoneAddress());
        assertEquals("United States", us.getNodeTitle().get("en"));
    }

    @Test
    public void serviceInfoFillsNodeIdAndIpFromTheConfig() {
        requests().requestServiceInfo(callback, "1002");
        assertTrue(succeeded());
        ServiceInfo.ServiceInfoBean info = MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean();
        // The node id comes from the request argument, and the ip comes from the remote line of
        // that node's config.
        assertEquals("1002", info.getNodeId());
        assertEquals("127.0.0.1", info.getNodeIp());
        assertEquals("srv-1002", info.getServerId());
        // The served config is passed through as the skinny param, starting with its remote line.
        assertTrue(info.getSkinnyParam().startsWith("remote 127.0.0.1 1195\n"));
        assertEquals("US", received(MoodBackendServer.SERVICE_INFO).get(0).query.get("state"));

        // The usual order, with the device line before the remote line.
        backend.data.getAsJsonArray("nodes").get(0).getAsJsonObject().addProperty("config", "client\ndev tun\nproto udp\nremote 127.0.0.5 1194\n");
        successes.clear();
        requests().requestServiceInfo(callback, "1001");
        assertTrue(succeeded());
        assertEquals("127.0.0.5", MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean().getNodeIp());
    }

    @Test
    public void ipConfigIsStoredForTheAddress() {
        requests().requestIpConfig(callback, "127.0.0.2");
        assertTrue(succeeded());
        IpConfig.IpConfigBean ip = MoodWriteBagDataConfig.INSTANCE.getIpConfigBean();
        assertEquals("127.0.0.2", ip.getAddressIp());
        assertEquals("gb", ip.getStateCode());
        assertEquals("London", ip.getConCity());
        assertEquals("-0.13", ip.getLeftSides());
    }

    @Test
    public void recorderLogIsPostedWithSignedHeaders() {
        // This fixes the timestamp that later shows up in the timeout header and in rigTiming.
        AppUtils.updateMoodData(app, 1700000000000L);
        requests().reportMarryEvent("1001", "srv-1001", "1", "");
        assertTrue(loggedReply("recorder_log", "\"turnBack\":200"));
        List<Recorded> posts = received(MoodBackendServer.RECORDER);
        assertEquals(1, posts.size());
        Recorded post = posts.get(0);
        assertEquals("POST", post.method);
        assertEquals(app.getPackageName(), post.headers.get("pname"));
        assertEquals("101", post.headers.get("dynlogo"));
        assertEquals("1700000000000", post.headers.get("timeout"));
        // The signature is the MD5 of the app secret, the package name, the encrypted value and
        // the same timestamp, concatenated in that order.
        assertEquals(AppUtils.md5("APP_SECRET_PLACEHOLDER" + app.getPackageName() + SecurePrefs.getEncryptedValue(app)
                + "1700000000000"), post.headers.get("authorization"));
        JsonObject body = JsonParser.parseString(post.body).getAsJsonObject();
        assertEquals("marry_do", body.get("affairName").getAsString());
        assertEquals("1001", body.get("packingId").getAsString());
        assertEquals("1", body.get("backState").getAsString());
        assertEquals("US", body.get("region").getAsString());
        assertEquals("1700000000000", body.get("rigTiming").getAsString());
    }

    @Test
    public void intrinsicValueIsReportedForAPlacement() {
        // The model set here must come back as phoneNum, while phoneLogo stays Build.BRAND.
        ShadowBuild.setModel("Pixel 7 Pro");
        requests().requestAdvertisementList(callback);
        assertTrue(succeeded());
        // Placement "3" only exists after the ad list is stored, so the list request has to
        // succeed first.
        requests().requestIntrinsicValue(MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().get("3"));
        assertTrue(loggedReply("intrinsic_value", "\"returnStatus\":200"));
        List<Recorded> reports = received(MoodBackendServer.INTRINSIC_VALUE);
        assertEquals(1, reports.size());
        assertEquals("ca-app-pub-1000000000000000/1000000003", reports.get(0).query.get("posterKey"));
        assertEquals("1", reports.get(0).query.get("posterType"));
        assertEquals("Pixel 7 Pro", reports.get(0).query.get("phoneNum"));
        assertEquals(Build.BRAND, reports.get(0).query.get("phoneLogo"));
    }

    @Test
    public void rejectedRepliesAreStampedAndAskedAgain() {
        // ship 404 for an unknown node: asked again with a fresh timestamp until the node is known.
        MoodWriteBagDataConfig.INSTANCE.setMoodTimestamp(0L);
        requests().requestServiceInfo(callback, "9999");
        // With the node still unknown, the request is sent at least three times without a success
        // or a stored bean.
        assertTrue(BackendRule.await(() -> received(MoodBackendServer.SERVICE_INFO).size() >= 3));
        assertTrue(successes.isEmpty());
        assertNull(MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean());
        assertEquals("0", received(MoodBackendServer.SERVICE_INFO).get(0).query.get("installationtime"));
        assertNotEquals("0", received(MoodBackendServer.SERVICE_INFO).get(2).query.get("installationtime"));
        // Giving the fourth node id 9999 lets the next retry succeed without a new call.
        backend.data.getAsJsonArray("nodes").get(3).getAsJsonObject().addProperty("evidenceId", "9999");
        assertTrue(succeeded());
        assertEquals("9999", MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean().getNodeId());

        // turnBack 401 for a stale signature: the log is re-stamped, posted again and then accepted.
        MoodWriteBagDataConfig.INSTANCE.setMoodToken("stale");
        requests().reportAffairEvent("pos_unfold", null, null, "");
        assertTrue(loggedReply("recorder_log", "\"turnBack\":200"));
        List<Recorded> posts = received(MoodBackendServer.RECORDER);
        assertEquals(2, posts.size());
        assertEquals("stale", posts.get(0).headers.get("authorization"));
        // The second post carries whatever token the app stamped after the 401.
        assertEquals(MoodWriteBagDataConfig.INSTANCE.getMoodToken(), posts.get(1).headers.get("authorization"));
    }

    /** Waits until the condition holds, letting the clock pass each retry's wait. */
    private static boolean afterRetries(BooleanSupplier condition) {
        return BackendRule.await(() -> {
            ShadowLooper.idleMainLooper(MoodRequestData.RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void failedAndUndecryptableRepliesAreAskedAgainUntilOneArrives() throws Exception {
        // HTTP 404: onError, asked again at the same address, after the retry wait, until the address serves.
        String base = backend.server.base();
        // Pointing the api base at a path the stub does not serve makes every node list request
        // return 404.
        System.setProperty("moodchain.api.base", base + "/gone");
        requests().requestNodeList(callback);
        assertTrue(BackendRule.await(() -> ShadowLog.getLogsForTag("MoodRequestData").stream().anyMatch(item -> item.msg.startsWith("MOOD_CHAIN list_node onErr:"))));
        // The short sleep gives the failed request time to schedule its retry before the clock is
        // moved.
        Thread.sleep(300);
        // One millisecond short of the wait, no retry may have gone out yet.
        ShadowLooper.idleMainLooper(MoodRequestData.RETRY_DELAY_MS - 1, TimeUnit.MILLISECONDS);
        assertEquals(1, received("/gone" + MoodBackendServer.NODE_LIST).size());
        assertTrue(afterRetries(() -> received("/gone" + MoodBackendServer.NODE_LIST).size() >= 3));
        assertTrue(successes.isEmpty());
        // Restoring the base lets the next retry reach the real path and store the four nodes.
        System.setProperty("moodchain.api.base", base);
        assertTrue(afterRetries(() -> !successes.isEmpty()));
        assertEquals(4, MoodWriteBagDataConfig.INSTANCE.getListNodeBean().size());

        // A reply under another key decrypts to nothing: asked again until the key matches.
        successes.clear();
        // The app's key is kept so the server can be restarted with it later.
        String key = SecurePrefs.getEncryptedValue(app);
        // The server restarts under a different key, so replies decrypt to nothing and no product
        // config is stored.
        backend.start("0123456789ABCDEF");
        requests().requestProductConfig(callback);
        assertTrue(afterRetries(() -> received(MoodBackendServer.PRODUCT_CONFIG).size() >= 3));
        assertTrue(successes.isEmpty());
        assertNull(MoodWriteBagDataConfig.INSTANCE.getProductConfigBean());
        backend.start(key);
        assertTrue(afterRetries(() -> !successes.isEmpty()));
        assertEquals(20, MoodWriteBagDataConfig.INSTANCE.getProductConfigBean().getSignFortifyTime());
    }
}
