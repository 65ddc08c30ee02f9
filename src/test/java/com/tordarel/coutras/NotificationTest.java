/*
 * Tests NotificationActivity under Robolectric against the local server. Before each test, the
 * server is started and the "NOTIFICATIONS" preferences the screen keeps its copy in are opened.
 * Tests read that copy back as JSON through Gson and change which categories the device follows by
 * posting to the server directly, as the settings screen does. They drive taps, a real pull
 * gesture and the refresh spinner's end. One test puts a JDK HttpServer on the same host and port
 * to serve dates in differing formats, then restores the usual server.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.reflect.TypeToken;
import com.tordarel.coutras.activities.ActualitesActivity;
import com.tordarel.coutras.activities.AfficheActivity;
import com.tordarel.coutras.activities.AgendaActivity;
import com.tordarel.coutras.activities.DetailAgendaActivity;
import com.tordarel.coutras.activities.EluActivity;
import com.tordarel.coutras.activities.NotificationActivity;
import com.tordarel.coutras.activities.ParamsNotificationActivity;
import com.tordarel.coutras.model.Notification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StandInServer;

/**
 * The notifications screen (job 8): the list of notifications/{token} with French dates, merged with
 * the copy kept in the "NOTIFICATIONS" preferences, taps that mark read and open the item, pull to
 * refresh and the settings button.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The screen's stored copy. storedList reads its NOTIF_LIST entry, and one test writes it
     * directly.
     */
    private SharedPreferences stored;

    @Before
    public void setUp() {
        TestSupport.startServer();
        stored = RuntimeEnvironment.getApplication().getSharedPreferences("NOTIFICATIONS", Context.MODE_PRIVATE);
    }

    @Test
    public void listShowsTheNotificationsInFrenchAndATapMarksReadAndOpensTheEvent() {
        NotificationActivity screen = TestSupport.launch(NotificationActivity.class);
        ListView list = screen.findViewById(R.id.list_notif);
        // With every category followed, the server sends eight notifications.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);

        // 802 "Concert ce soir" was sent yesterday at 18:00: newest first, its date in French.
        Calendar yesterday = Calendar.getInstance();
        // The expected date is built from the current clock the same way the server dates
        // notification 802. The format has no seconds, so only hour and minute need setting.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 18);
        yesterday.set(Calendar.MINUTE, 0);
        String french = new SimpleDateFormat("EEEE dd MMMM, HH:mm", Locale.FRENCH).format(yesterday.getTime());
        View row = list.getAdapter().getView(0, null, list);
        // The app capitalises the first letter of the French weekday, so "lundi" becomes "Lundi".
        assertEquals(Arrays.asList("Concert ce soir", french.substring(0, 1).toUpperCase() + french.substring(1),
                "L'harmonie municipale joue ce soir à l'église Saint-Jean."), TestSupport.texts(row));
        // An unread row is fully opaque; after the tap the same row is drawn at 0.7.
        assertEquals(1f, row.findViewById(R.id.notif_item).getAlpha(), 0f);
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent started = TestSupport.nextStarted();
        assertEquals(DetailAgendaActivity.class.getName(), started.getComponent().getClassName());
        // The event's id travels as a string extra, not an int.
        assertEquals("601", started.getStringExtra("EXTRA_ID"));
        assertTrue(storedList().get(0).isEstLue());
        assertEquals(0.7f, list.getAdapter().getView(0, null, list).findViewById(R.id.notif_item).getAlpha(), 0.001f);

        // The event screen opens with these extras and shows event 601.
        DetailAgendaActivity detail = TestSupport.launch(DetailAgendaActivity.class, started);
        // The detail screen has loaded once its text shows event 601's time.
        TestSupport.waitFor(() -> TestSupport.texts(detail.getWindow().getDecorView()).toString().contains("20:30"));
    }

    @Test
    public void eachTypeOpensItsScreenAndSettingsOpensTheCategories() {
        NotificationActivity screen = TestSupport.launch(NotificationActivity.class);
        ListView list = screen.findViewById(R.id.list_notif);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        // Order: 802 event, 801 post, 803 custom, 804 custom, 805 page-a-la-une, 806 page-agenda, 807 page-elus, 809 custom.

        list.performItemClick(null, 1, 1);
        Intent post = TestSupport.nextStarted();
        assertEquals(AfficheActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("501", post.getStringExtra("EXTRA_ID"));
        assertEquals("post", post.getStringExtra("EXTRA_TYPE"));
        assertEquals("Actualités", post.getStringExtra("EXTRA_TITLE"));

        list.performItemClick(null, 2, 2);
        // Position 2 is a custom notification: it opens nothing, yet it is still marked read
        // below.
        assertNull(TestSupport.nextStarted());

        list.performItemClick(null, 4, 4);
        assertEquals(ActualitesActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        list.performItemClick(null, 5, 5);
        assertEquals(AgendaActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        list.performItemClick(null, 6, 6);
        assertEquals(EluActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // Every tapped one is stored as read, a custom one included; the others stay unread.
        List<Notification> saved = storedList();
        boolean[] read = new boolean[saved.size()];
        for (int i = 0; i < read.length; i++) read[i] = saved.get(i).isEstLue();
        // Stored order matches list order; positions 0, 3 and 7 were not tapped in this test.
        assertTrue(Arrays.equals(new boolean[] {false, true, true, false, true, true, true, false}, read));

        screen.findViewById(R.id.reglages_notif).performClick();
        assertEquals(ParamsNotificationActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedReadFlagsAreKeptAndPullToRefreshPutsTheNewOnesOnTop() throws Exception {
        // The device follows neither Agenda nor Alertes météo: 801, 803, 805, 807, 809.
        postTopic("Agenda", "false");
        postTopic("Alertes météo", "false");
        NotificationActivity first = TestSupport.launch(NotificationActivity.class);
        ListView firstList = first.findViewById(R.id.list_notif);
        TestSupport.waitFor(() -> firstList.getAdapter() != null && firstList.getAdapter().getCount() == 5);
        // Marks 801, at position 0 in this shorter list, as read in the stored copy.
        firstList.performItemClick(null, 0, 0);
        // A notification kept on the device that the server no longer sends stays in the list.
        List<Notification> kept = storedList();
        // A read custom notification, id 790, that the server never sends.
        kept.add(new Notification(790, "Ancienne", "Plus envoyée", "Lundi 01 janvier, 10:00", "", "custom", true));
        // commit writes synchronously, so the next launch reads this list.
        stored.edit().putString("NOTIF_LIST", new Gson().toJson(kept)).commit();

        postTopic("Agenda", "true");
        // Following Agenda again brings 802 and 806 back.
        NotificationActivity screen = TestSupport.launch(NotificationActivity.class);
        ListView list = screen.findViewById(R.id.list_notif);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        // Newly received ones come first in server order, then the ones already stored, with 790
        // kept at the end.
        assertEquals(Arrays.asList(802, 806, 801, 803, 805, 807, 809, 790), ids(storedList()));
        // 801 keeps the read flag stored on the earlier launch, although the server sent it again.
        assertTrue(storedList().get(2).isEstLue());
        assertFalse(storedList().get(0).isEstLue());

        // Pull to refresh after Alertes météo is followed again: 804 comes on top, the rest kept.
        postTopic("Alertes météo", "true");
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swip);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        // The spinner's animation ends on a drawn frame, which Robolectric does not draw: end it
        // as that frame would; its end starts the reload 2 s later.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // The spinner is whichever of the layout's two children is not the list.
        animationEnd.invoke(swipe.getChildAt(0) == list ? swipe.getChildAt(1) : swipe.getChildAt(0));
        // Runs the reload the animation's end scheduled two seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(swipe.isRefreshing());
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals(Arrays.asList(804, 802, 806, 801, 803, 805, 807, 809, 790), ids(storedList()));
        // Position 3 is 801, still drawn as read after the refresh.
        assertEquals(0.7f, list.getAdapter().getView(3, null, list).findViewById(R.id.notif_item).getAlpha(), 0.001f);
        // Position 8 is the stored-only 790, still listed after the refresh.
        assertEquals("Ancienne", ((TextView) list.getAdapter().getView(8, null, list).findViewById(R.id.titleNotif)).getText());
    }

    @Test
    public void aFailedLoadStopsThePlaceholderAndSaysSo() {
        // Drops the connection for the notifications request.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 notifications");
        NotificationActivity screen = TestSupport.launch(NotificationActivity.class);
        // The error arrives asynchronously, so the test waits for a toast before reading it.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.erreurChargement), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void aDateInAnotherFormatIsShownAsSentAndTheOthersStillShow() throws Exception {
        // In the stand-in's place, a server whose notification 901 has its date in another format.
        StandInServer.start().stop();
        // A backlog of 0 lets the system choose its default.
        HttpServer other = HttpServer.create(new InetSocketAddress(StandInServer.HOST, StandInServer.PORT), 0);
        // Contexts match by path prefix, so this answers notifications/ for any token.
        other.createContext("/notifications/", exchange -> {
            byte[] body = ("[{\"id\":901,\"nom\":\"Vide-greniers\",\"contenu\":\"Place Ernest-Barraud.\",\"date_envoi\":\"04/03/2019 14h05\",\"post_type\":\"custom\"},"
                    + "{\"id\":902,\"nom\":\"Travaux\",\"contenu\":\"Rue de la Gare fermée.\",\"date_envoi\":\"2019-03-04 14:05:00\",\"post_type\":\"custom\"}]")
                    .getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written, or the response is cut short or
            // kept open.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            NotificationActivity screen = TestSupport.launch(NotificationActivity.class);
            ListView list = screen.findViewById(R.id.list_notif);
            TestSupport.waitFor(() -> list.getAdapter() != null);
            // A date the app cannot read is shown exactly as the server sent it, and the list
            // still loads.
            assertEquals(Arrays.asList("Vide-greniers", "04/03/2019 14h05", "Place Ernest-Barraud."),
                    TestSupport.texts(list.getAdapter().getView(0, null, list)));
            // A date in the server's usual form is rewritten in the French weekday format.
            assertEquals(Arrays.asList("Travaux", "Lundi 04 mars, 14:05", "Rue de la Gare fermée."),
                    TestSupport.texts(list.getAdapter().getView(1, null, list)));
            assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());
        } finally {
            // Restores the usual server even when an assertion fails, so later tests still reach
            // it.
            other.stop(0);
            StandInServer.start();
        }
    }

    private List<Notification> storedList() {
        // With nothing stored, the default "[]" gives an empty list. The anonymous TypeToken
        // subclass keeps the element type for Gson.
        return new Gson().fromJson(stored.getString("NOTIF_LIST", "[]"), new TypeToken<ArrayList<Notification>>() {}.getType());
    }

    private static List<Integer> ids(List<Notification> notifications) {
        List<Integer> ids = new ArrayList<>();
        for (Notification notification : notifications) ids.add(notification.getId());
        return ids;
    }

    /** The choice of a category as ParamsNotificationActivity posts it. */
    private static void postTopic(String topic, String checked) throws Exception {
        // Goes to the server directly, not through the app. The device id as token makes the
        // server filter this device's notifications by its choice.
        Request request = new Request.Builder().url("http://127.0.0.1:8089/postTopic")
                .post(new FormBody.Builder().add("topic", topic).add("checked", checked)
                        .add("token", TestSupport.DEVICE_ID).build()).build();
        // try-with-resources closes the response body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    /** A finger dragging the list down from its top, as a person pulls to refresh. */
    private static void pullDown(View swipe) {
        long time = SystemClock.uptimeMillis();
        // The finger goes down at (100, 10), near the top of the layout.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Seventeen moves in 60 px steps from 40 to 1000, each timestamped that many milliseconds
        // after the down, for a drag of 990 px.
        for (int y = 40; y <= 1000; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lifting the finger at the bottom of the drag releases the pull and starts the refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
    }
}
