/*
 * Checks GameTracker's event pipeline against a local GameServer that records requests by path.
 * One test watches StrictMode for an unclosed cursor on the tracker's table after a single event.
 * The other sets an RSA public key, a report URL and an app id, then tracks ten events. It expects
 * nine to stay stored, while the tenth sends one encrypted report and empties the store. Polling
 * helpers read the database and the server until the background work settles.
 */
package com.velvorix.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.util.Base64;

import com.velvorix.stubs.GameServer;
import com.velvorix.support.base.Constants;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.db.SupportDBManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class GameTrackerTest {
    private final GameServer server = new GameServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 50 ms up to 200 times, about ten seconds, then asserts once more so a timeout
     * fails with the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Opens its own database manager and counts up to 100 top events, closing the cursor and the
     * database so the count itself leaves nothing open.
     */
    private static int storedEvents(Application app) {
        SupportDBManager db = new SupportDBManager(app);
        Cursor cursor = db.getTopEvents(100);
        int count = cursor.getCount();
        cursor.close();
        db.closeDB();
        return count;
    }

    @Test
    public void eventBelowABatchLeavesNoCursorOpen() throws Exception {
        server.start();
        List<Violation> leaks = new CopyOnWriteArrayList<>();
        // Runnable::run hands each violation to the list on the detecting thread, and
        // CopyOnWriteArrayList tolerates additions from any thread.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, leaks::add).build());
        GameTracker.onCreate(RuntimeEnvironment.getApplication());
        GameTracker.trackEvent("level_up", "");
        CountDownLatch tracked = new CountDownLatch(1);
        // The latch task is queued on the tracker's pool after the event, and its run is taken as
        // the point where the tracking work has finished.
        GameThreadPoolManager.getIntance().execute(tracked::countDown);
        assertTrue(tracked.await(5, TimeUnit.SECONDS));
        // Repeated collection and finalization give unclosed SQLite objects the chance to be
        // reported before the policy goes back to LAX for later tests.
        for (int i = 0; i < 5; i++) {
            System.gc();
            System.runFinalization();
        }
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // Only a cursor on the tracker's table counts; earlier tests in this JVM may leave their own.
        for (Violation leak : leaks) {
            assertFalse(String.valueOf(leak.getMessage()).contains("table = EVENT"));
        }
    }

    @Test
    public void tenEventsAreStoredThenReportedEncryptedAndDeleted() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        GameSupport.getInstance().initApplication(app, 0, "4.8.946", Constants.CODE_REQUEST_PLATFORM_PERMISSON);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key makes every RSA ciphertext block 128 bytes, which the decryption loop
        // below relies on.
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        GameSettings.trackKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        GameSettings.reportUrl = server.getHost();
        GameSettings.appId = "1001";
        GameTracker.initApplication(app);
        GameTracker.onCreate(app);

        for (int i = 0; i < 9; i++) {
            GameTracker.trackEvent("level_up", "{\"level\":" + i + "}");
            Thread.sleep(5);
        }
        // Nine events stay below the batch: all are stored and nothing reaches /report.
        waitFor(() -> storedEvents(app) == 9);
        assertTrue(server.getReceived("/report").isEmpty());

        GameTracker.trackEvent("purchase", "");
        // The tenth event triggers exactly one report, after which the stored rows are deleted.
        waitFor(() -> server.getReceived("/report").size() == 1);
        waitFor(() -> storedEvents(app) == 0);

        List<GameServer.Received> reports = server.getReceived("/report");
        assertEquals("1001", reports.get(0).headers.getFirst("appId"));
        byte[] body = reports.get(0).body;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Decrypts the body block by block and joins the plaintext; for example, a 384-byte body
        // yields three 128-byte blocks.
        for (int offset = 0; offset < body.length; offset += 128) {
            plain.write(cipher.doFinal(body, offset, 128));
        }
        JSONObject json = new JSONObject(plain.toString("UTF-8"));
        assertEquals(app.getPackageName(), json.getString("package"));
        assertEquals("Android", json.getString("platform"));
        JSONArray events = json.getJSONArray("events");
        // The report holds all ten events, the first being the earliest tracked level_up.
        assertEquals(10, events.length());
        assertEquals("level_up", events.getJSONObject(0).getString("key"));
    }
}
