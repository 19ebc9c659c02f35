/*
 * Robolectric tests that drive MainActivity against an in-process PairingServer on port 8089. They
 * cover registration, showing and renewing pairing codes, a refused key, the offline alert, pushed
 * links becoming notifications and history, and tapping or swiping stored rows. Server requests
 * finish on other threads, so helpers sleep and run the main looper until the status reads OK.
 * History is written to the file before an activity starts, so it is read at startup.
 */
package com.jalrotec.passlink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.google.android.gcm.GCMRegistrar;
import com.jalrotec.passlink.datamodel.*;
import com.jalrotec.passlink.server.PairingServer;
import com.jalrotec.passlink.task.NewPairCodeTask;
import com.jalrotec.passlink.utils.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static PairingServer server;
	/**
	 * ONE and TWO are stored in this order, so ONE is row 0 and TWO is row 1.
	 */
	static final Link ONE = new Link("http://example.org/1", "One", 1), TWO = new Link("http://example.org/2", "Two", 2);
	Context app = RuntimeEnvironment.getApplication();
	UserState state = UserState.getInstance(app);
	FileUtils storage = new FileUtils(app);

	@BeforeClass
	public static void startServer() throws Exception {
		server = new PairingServer(8089);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Activity idleUntilOk(Activity activity) throws InterruptedException {
		// Waits at most 250 rounds of 20 ms, about five seconds. The helper never fails itself;
		// callers assert on what it returns.
		for (int i = 0; i < 250 && !text(activity, R.id.appStatus).equals("OK"); i++) {
			Thread.sleep(20);
			// Runs posted main-thread work, such as onPostExecute and broadcast delivery.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	Activity firstRun() throws InterruptedException {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		// The service the activity started is taken as the REGISTRATION intent from
		// GCMRegistrar.register, and it is handled here directly.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(activity).getNextStartedService()).create().handleIntent();
		return idleUntilOk(activity);
	}

	@Test
	public void startShowsRegistrationAndHistory() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Registering...", text(activity, R.id.appStatus));
		assertEquals("No pairing code yet", text(activity, R.id.pairCode));
		assertTrue(activity.findViewById(android.R.id.list) instanceof ListView);
	}

	@Test
	public void firstRunShowsServerCode() throws Exception {
		Activity activity = firstRun();
		assertEquals("OK", text(activity, R.id.appStatus));
		assertEquals(state.getPairingCode(), text(activity, R.id.pairCode));
		// RegisterTask sets this only when the server answered a PairingInfo.
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void knownGcmIdRegistersOnServerAtOnce() throws Exception {
		// Stores a registration id first. The service this starts is never handled, so any code
		// must come from the activity using the stored id.
		GCMRegistrar.register(app, "sender");
		idleUntilOk(Robolectric.setupActivity(MainActivity.class));
		// The server formats codes with %06d, so a code is exactly six digits with leading zeros
		// kept.
		assertTrue(state.getPairingCode().matches("\\d{6}"));
	}

	@Test
	public void laterStartShowsValidCodeAndRenewsExpiredOne() throws Exception {
		String code = text(firstRun(), R.id.pairCode);
		assertEquals(code, text(Robolectric.setupActivity(MainActivity.class), R.id.pairCode));
		// A stamp long past and a stamp that can't be parsed must both make the next start fetch a
		// new code.
		for (String stamp : new String[] { "0", "unparsable" }) {
			PairingCode expired = new PairingCode();
			expired.setPairCode("old");
			expired.setCodeValidUntilStamp(stamp);
			// A plain PairingCode leaves the pairing key from firstRun, so the renewal asks with a
			// key the server knows.
			state.keep(expired);
			Activity activity = idleUntilOk(Robolectric.setupActivity(MainActivity.class));
			assertNotEquals("old", state.getPairingCode());
			assertEquals(state.getPairingCode(), text(activity, R.id.pairCode));
			// The stamp counts seconds, hence the factor 1000 before comparing it with the clock.
			assertTrue(Long.parseLong(state.getValidUntilStamp()) * 1000 > System.currentTimeMillis());
		}
	}

	@Test
	public void unknownPairingKeyIsRefused() throws Exception {
		// The server answers 404 for a key it never issued, so get returns null.
		assertNull(new NewPairCodeTask(app).execute("unknown").get());
		// onPostExecute runs only once the main looper idles, so the checks below see its whole
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(state.getPairingCode());
		assertTrue(shadowOf((Application) app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void noConnectionShowsAlert() {
		// No active network makes ConnectionCheck answer false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.setupActivity(MainActivity.class);
		assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	void push(String url, String title) {
		// This is the action the GCM service hands to onMessage.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("url", url).putExtra("title", title);
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	ListView startWith(Link... links) {
		// Written before the activity starts, so the list is built from this file.
		storage.saveList(Arrays.asList(links));
		ListView list = Robolectric.setupActivity(MainActivity.class).findViewById(android.R.id.list);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	@Test
	public void pushedLinkIsNotifiedAndListed() {
		// Empty history, so the pushed link becomes row 0.
		ListView list = startWith();
		String url = "https://example.org/a";
		push(url, "A");
		Notification notification = notifications().get(0);
		assertEquals("A", shadowOf(notification).getContentTitle());
		assertEquals(url, shadowOf(notification).getContentText());
		assertEquals(url, shadowOf(notification.contentIntent).getSavedIntent().getDataString());
		assertEquals(url, ((Link) list.getAdapter().getItem(0)).getUrl());
		// A second push of the same url must leave the first notification's PendingIntent usable.
		push(url, "A");
		assertFalse(shadowOf(notification.contentIntent).isCanceled());
	}

	@Test
	public void otherSchemeIsDroppedAndMissingTitleIsUrl() {
		// An ftp link must give neither a notification nor a stored entry. A null title then falls
		// back to the url.
		push("ftp://example.org/file", "File");
		assertTrue(notifications().isEmpty());
		assertTrue(storage.readList().isEmpty());
		push("http://example.org/b", null);
		assertEquals("http://example.org/b", shadowOf(notifications().get(0)).getContentTitle());
	}

	@Test
	public void tappingStoredLinkOpensIt() {
		ListView list = startWith(ONE, TWO);
		// Position 1 is TWO, the link stored second.
		shadowOf(list).performItemClick(1);
		Intent view = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(TWO.getUrl(), view.getDataString());
		assertEquals("Opening: Two", ShadowToast.getTextOfLatestToast());
	}

	void swipe(ListView list, float distance) {
		View row = list.getChildAt(0);
		// The vertical middle of the first row, so pointToPosition finds row 0.
		float y = row.getTop() + row.getHeight() / 2f;
		// DOWN at x 10, then two moves and UP at 10 plus distance. The first move passes the slop
		// and starts the swipe, the second moves the row, and UP decides on dismissal.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 10 : 10 + distance, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipingRowDeletesLink() {
		ListView list = startWith(ONE, TWO);
		// A quarter of the width is less than half, so the row springs back and both links stay.
		swipe(list, list.getWidth() / 4f);
		assertEquals(2, list.getAdapter().getCount());
		// 0.8 of the width passes half, so row 0, ONE, is dismissed. The row must also be back at
		// zero offset, and the file must be rewritten.
		swipe(list, list.getWidth() * 0.8f);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, list.getChildAt(0).getTranslationX(), 0);
		assertEquals(TWO.getUrl(), ((Link) list.getAdapter().getItem(0)).getUrl());
		assertEquals(1, storage.readList().size());
		assertEquals(TWO.getUrl(), storage.readList().get(0).getUrl());
	}
}
