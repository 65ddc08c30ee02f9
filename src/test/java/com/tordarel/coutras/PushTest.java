/*
 * Checks notification settings and push handling. ParamsNotificationActivity lists five categories
 * with switches. Saving subscribes the checked ones as topics through FirebaseMessaging and posts
 * the choices to the server, whose state then feeds the same screen and the notification list.
 * MyFirebaseMessagingService receives RemoteMessage objects directly: a data-only message starts
 * MyJobService, while one with a title and body posts a notification. That notification's tap
 * intent is chosen by click_action, and its arrival sets the ALERT flag.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.tordarel.coutras.activities.AfficheActivity;
import com.tordarel.coutras.activities.DetailAgendaActivity;
import com.tordarel.coutras.activities.EluActivity;
import com.tordarel.coutras.activities.MainActivity;
import com.tordarel.coutras.activities.MyFirebaseMessagingService;
import com.tordarel.coutras.activities.MyJobService;
import com.tordarel.coutras.activities.NotificationActivity;
import com.tordarel.coutras.activities.ParamsNotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

/**
 * Notification categories (ParamsNotificationActivity: switches, topics, postTopic) and a push
 * message handed to MyFirebaseMessagingService (job 8).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Started fresh for each test; its state() JSON shows what the app posted.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Empties the topics getSubscribedTopics reports, so each test sees only its own
        // subscriptions.
        FirebaseMessaging.getInstance().clearSubscribedTopics();
    }

    @Test
    public void savingTheCategoriesSubscribesTheirTopicsAndTellsTheServer() {
        ParamsNotificationActivity screen = TestSupport.launch(ParamsNotificationActivity.class);
        ListView list = screen.findViewById(R.id.list_view_categ_notif);
        // The categories load asynchronously; waiting for five rows ensures the list is complete
        // before it is read.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlBtnSave).getVisibility());
        assertEquals(Arrays.asList("Actualités", "Agenda", "Travaux", "Alertes météo", "Vie de l'école"), titles(list));
        assertEquals(Arrays.asList(true, true, true, true, true), switches(list));

        // Agenda and "Vie de l'école" (posted as "Vie de lécole") off, then save.
        ((Switch) row(list, 1).findViewById(R.id.switch_Notif)).performClick();
        ((Switch) row(list, 4).findViewById(R.id.switch_Notif)).performClick();
        screen.findViewById(R.id.btnSaveParams).performClick();
        assertTrue(screen.isFinishing());
        // Topic names drop accents, spaces and apostrophes: Actualités becomes Actualites and
        // Alertes météo becomes Alertesmeteo. The two switched-off categories are not subscribed.
        assertEquals(Arrays.asList("Actualites", "Travaux", "Alertesmeteo"),
                Arrays.asList(FirebaseMessaging.getInstance().getSubscribedTopics().toArray()));
        // The server keeps the labels with their accents. Matching on Vie de l covers that label
        // in the form it was posted.
        TestSupport.waitFor(() -> server.state().contains("Alertes météo") && server.state().contains("Vie de l"));

        // The server now reports the new choices.
        ParamsNotificationActivity again = TestSupport.launch(ParamsNotificationActivity.class);
        ListView againList = again.findViewById(R.id.list_view_categ_notif);
        TestSupport.waitFor(() -> againList.getAdapter() != null && againList.getAdapter().getCount() == 5);
        // Read back from the server, Agenda and the school category are now off.
        assertEquals(Arrays.asList(true, false, true, true, false), switches(againList));

        // Their notifications are no longer sent to the device: 801, 803, 804, 805, 807.
        NotificationActivity notifications = TestSupport.launch(NotificationActivity.class);
        ListView sent = notifications.findViewById(R.id.list_notif);
        // Five notifications remain for the device once Agenda and the school category are off.
        TestSupport.waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 5);
    }

    @Test
    public void allSwitchesEveryCategoryOnAndSwitchedOffLeavesThemAsTheyAre() {
        ParamsNotificationActivity screen = TestSupport.launch(ParamsNotificationActivity.class);
        ListView list = screen.findViewById(R.id.list_view_categ_notif);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        ((Switch) row(list, 0).findViewById(R.id.switch_Notif)).performClick();
        ((Switch) row(list, 3).findViewById(R.id.switch_Notif)).performClick();
        // Rows 0 and 3 were just switched off through their row views.
        assertEquals(Arrays.asList(false, true, true, false, true), switches(list));

        Switch all = screen.findViewById(R.id.switchAll);
        // Clicking the all switch turns every row on.
        all.performClick();
        assertEquals(Arrays.asList(true, true, true, true, true), switches(list));
        ((Switch) row(list, 2).findViewById(R.id.switch_Notif)).performClick();
        // A second click on the all switch leaves the rows as they were, so Travaux, switched off
        // in between, stays off.
        all.performClick();
        assertEquals(Arrays.asList(true, true, false, true, true), switches(list));

        screen.findViewById(R.id.btnSaveParams).performClick();
        // Travaux is the only row off, so four topics are subscribed; Vie de l'école becomes
        // Viedelecole.
        assertEquals(Arrays.asList("Actualites", "Agenda", "Alertesmeteo", "Viedelecole"),
                Arrays.asList(FirebaseMessaging.getInstance().getSubscribedTopics().toArray()));
        TestSupport.waitFor(() -> server.state().contains("Alertes météo"));
        String state = server.state();
        // (?s) lets .* cross line breaks in the JSON, and \s* accepts any spacing around the
        // colon. The state serves as the failure message.
        assertTrue(state, state.matches("(?s).*\"Travaux\"\\s*:\\s*false.*")
                && state.matches("(?s).*\"Agenda\"\\s*:\\s*true.*"));
    }

    @Test
    public void aDataMessageSchedulesTheJobWithoutANotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        // A message carrying only data, with no title or body.
        data.put("refresh", "1");
        service.onMessageReceived(new RemoteMessage("coutras", data, null, null));

        // The service hands the work to MyJobService through startService, which Robolectric
        // records as the next started service.
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        // The started service runs the job and stops.
        MyJobService jobService = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1).get();
        // startCommand(0, 1) ran onStartCommand with no flags and start id 1; the job must then
        // have stopped its service itself.
        assertTrue(shadowOf(jobService).isStoppedBySelf());
        // A data-only message posts no notification and leaves the ALERT flag false.
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        assertFalse(alert());
    }

    @Test
    public void aNotificationSetsTheAlertAndItsTapOpensTheArticle() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("click_action", "OPEN_AFFICHE");
        data.put("id", "501");
        data.put("type", "post");
        service.onMessageReceived(new RemoteMessage("coutras", data, "Marché de Noël", "Le programme est en ligne."));

        // The ALERT preference is set as soon as the notification arrives.
        assertTrue(alert());
        List<android.app.Notification> shown = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Marché de Noël", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Le programme est en ligne.", shadowOf(shown.get(0)).getContentText().toString());
        // The tap intent targets AfficheActivity directly, carrying the message id and type. A
        // post opens at position 1 under the title Actualités.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(AfficheActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("501", tap.getStringExtra("EXTRA_ID"));
        assertEquals("post", tap.getStringExtra("EXTRA_TYPE"));
        assertEquals(1, tap.getIntExtra("EXTRA_POS", 0));
        assertEquals("Actualités", tap.getStringExtra("EXTRA_TITLE"));

        // The article opens from that tap and the alert is cleared.
        AfficheActivity article = TestSupport.launch(AfficheActivity.class, tap);
        // Waiting for the title to appear means the article has loaded before the flag is read;
        // opening it clears the flag.
        TestSupport.waitFor(() -> TestSupport.texts(article.getWindow().getDecorView()).toString().contains("Marché de Noël"));
        assertFalse(alert());
    }

    @Test
    public void clickActionPicksTheScreenAndFallsBackToHome() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Pairs of click_action and expected screen. The literal string null, an unknown action
        // and a missing key all fall back to MainActivity.
        String[][] cases = {
                {"OPEN_DTL_AGENDA", DetailAgendaActivity.class.getName()},
                {"OPEN_ELU", EluActivity.class.getName()},
                {"null", MainActivity.class.getName()},
                {"OPEN_INCONNU", MainActivity.class.getName()},
                {null, MainActivity.class.getName()}};
        for (String[] action : cases) {
            // Cleared each round so that get(0) is this message's notification.
            notificationManager().cancelAll();
            Map<String, String> data = new HashMap<>();
            if (action[0] != null) data.put("click_action", action[0]);
            data.put("id", "602");
            service.onMessageReceived(new RemoteMessage("coutras", data, "Titre", "Texte"));
            Intent tap = shadowOf(shadowOf(notificationManager()).getAllNotifications().get(0).contentIntent).getSavedIntent();
            // The action is the failure message, naming the case that failed.
            assertEquals(action[0], action[1], tap.getComponent().getClassName());
            // Only the agenda screen is checked for the message id, which it receives under the
            // key id.
            if (action[1].equals(DetailAgendaActivity.class.getName())) assertEquals("602", tap.getStringExtra("id"));
        }
    }

    @Test
    public void anOlderNotificationStillOpensItsOwnEvent() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Two agenda notifications are posted in turn. Each one's tap must carry its own id, the
        // one in its title, not the later message's.
        for (String id : new String[] {"601", "602"}) {
            Map<String, String> data = new HashMap<>();
            data.put("click_action", "OPEN_DTL_AGENDA");
            data.put("id", id);
            service.onMessageReceived(new RemoteMessage("coutras", data, "Événement " + id, "Texte"));
        }
        for (android.app.Notification shown : shadowOf(notificationManager()).getAllNotifications()) {
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(shadowOf(shown).getContentTitle().toString(), "Événement " + tap.getStringExtra("id"));
        }
    }

    private static View row(ListView list, int position) {
        // A new row view built from the adapter with nothing to recycle, so it shows the adapter's
        // current data. A click on its switch shows up in later reads only if the row writes the
        // change back to that data.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> titles(ListView list) {
        String[] out = new String[list.getAdapter().getCount()];
        // The first text of each row is taken as its title.
        for (int i = 0; i < out.length; i++) out[i] = TestSupport.texts(row(list, i)).get(0);
        return Arrays.asList(out);
    }

    private static List<Boolean> switches(ListView list) {
        Boolean[] out = new Boolean[list.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) out[i] = ((Switch) row(list, i).findViewById(R.id.switch_Notif)).isChecked();
        return Arrays.asList(out);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static boolean alert() {
        // Mode 0 is MODE_PRIVATE; a missing key reads as false.
        return RuntimeEnvironment.getApplication().getSharedPreferences("NOTIFALERT", 0).getBoolean("ALERT", false);
    }
}
