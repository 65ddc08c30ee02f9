/*
 * Drives the room-booking flow under Robolectric across three screens: the date screen that opens
 * the list, the list of free rooms that opens the form, and the form that sends the booking. A
 * fresh StandInServer is started before each test, and its state() is read to see what a booking
 * stored. Helpers build Calendars, format them as the screens show them, answer the date and time
 * dialogs in order, and build each screen's intent. The list receives its dates with slashes and
 * the form receives them with dashes. Answers from the server are awaited by idling the main
 * looper until a condition holds.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarel.coutras.activities.ResaSalleActivity;
import com.tordarel.coutras.activities.ResaSalleFormActivity;
import com.tordarel.coutras.activities.ResaSalleListActivity;
import com.tordarel.coutras.model.ResaSalle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.StandInServer;

/**
 * Room booking (job 9): start and end picked with the date then time dialogs, the free rooms of
 * resa-salle/{dateDeb}/{dateFin}, the form with its checks, the booking sent with envoie-resa-salle.
 */
@RunWith(RobolectricTestRunner.class)
public class ResaSalleTest {

    /**
     * Set again by setUp for each test; only the tests that inspect stored bookings read it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // startServer resets the server's data, sets the device id and drops the database
        // singleton, so bookings made by one test do not reach the next.
        server = TestSupport.startServer();
    }

    /** Tomorrow ("J+1" of the stand-in data) or a later day, at the given time. */
    private static Calendar day(int daysFromToday, int hour, int minute) {
        // Seconds and milliseconds keep the current time's values, but shown() prints only to the
        // minute, so two calls with the same arguments compare equal once formatted.
        Calendar when = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls into the next month when needed, so day 1 on a month's last
        // day is the first of the next month.
        when.add(Calendar.DAY_OF_MONTH, daysFromToday);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        return when;
    }

    private static String shown(Calendar when) {
        // Two-digit day and month, four-digit year and 24-hour time, so a 12:05 end shows as
        // "12:05" with no AM or PM; this is the exact text the date screen is expected to display.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(when.getTime());
    }

    /** Taps a date row, then answers the date dialog and the time dialog that follows it. */
    private static void pick(ResaSalleActivity screen, int row, Calendar when) {
        // The click must open a DatePickerDialog, or the cast below fails.
        screen.findViewById(row).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months and DatePicker months both count from zero, so the month is passed
        // unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button runs the screen's date listener, which must open the time
        // dialog read next.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        // If accepting the date opened no time dialog, this would still return the date dialog and
        // the cast would throw.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    private static String text(android.app.Activity screen, int id) {
        // EditText is a TextView too, so this reads both the date labels and the form fields.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent listIntent(Calendar start, Calendar end) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResaSalleListActivity.class);
        // The list screen takes the dates with slashes, in the same form the date screen displays
        // them.
        intent.putExtra("EXTRA_DATE_DEBUT", shown(start));
        intent.putExtra("EXTRA_DATE_FIN", shown(end));
        return intent;
    }

    /** The rooms the list screen shows once resa-salle has answered. */
    private static List<String> freeRooms(ResaSalleListActivity screen) {
        final ListView list = screen.findViewById(R.id.list_view_resa);
        // The adapter is set only once the resa-salle answer has been handled; waitFor gives up
        // after 60 seconds.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names are collected in adapter order, which the assertions compare as a whole list.
            names.add(((ResaSalle) list.getAdapter().getItem(i)).getNom());
        }
        return names;
    }

    @Test
    public void datesPickedThenSearchOpensTheListWithBothDates() {
        // launch runs the activity through setup, so it is created, started and resumed before any
        // click.
        ResaSalleActivity screen = TestSupport.launch(ResaSalleActivity.class);
        Calendar start = day(1, 10, 0);
        // A non-zero minute checks that minutes come through the time dialog and are not rounded.
        Calendar end = day(1, 12, 5);
        pick(screen, R.id.rlDateDebut, start);
        pick(screen, R.id.rlDateFin, end);
        assertEquals(shown(start), text(screen, R.id.datedebut_resasalle));
        assertEquals(shown(end), text(screen, R.id.dateFin_resasalle));

        screen.findViewById(R.id.btnSearch).performClick();
        // The queue of started activities is popped from the application's shadow, so one call
        // consumes this intent.
        Intent next = TestSupport.nextStarted();
        assertEquals(ResaSalleListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(shown(start), next.getStringExtra("EXTRA_DATE_DEBUT"));
        assertEquals(shown(end), next.getStringExtra("EXTRA_DATE_FIN"));
    }

    @Test
    public void endBeforeStartIsSwapped() {
        ResaSalleActivity screen = TestSupport.launch(ResaSalleActivity.class);
        // an end picked while no start is shown is kept as it is
        pick(screen, R.id.rlDateFin, day(2, 9, 30));
        assertEquals(shown(day(2, 9, 30)), text(screen, R.id.dateFin_resasalle));

        // The start is 18:00 and the end picked after it is 08:00 on the same day, so the end
        // comes before the start.
        pick(screen, R.id.rlDateDebut, day(2, 18, 0));
        pick(screen, R.id.rlDateFin, day(2, 8, 0));
        // The screen exchanged them: 08:00 is now shown as the start and 18:00 as the end.
        assertEquals(shown(day(2, 8, 0)), text(screen, R.id.datedebut_resasalle));
        assertEquals(shown(day(2, 18, 0)), text(screen, R.id.dateFin_resasalle));
    }

    @Test
    public void listShowsTheRoomsFreeInTheSpanAndATapOpensTheForm() {
        Calendar start = day(1, 10, 0);
        Calendar end = day(1, 12, 0);
        ResaSalleListActivity screen = TestSupport.launch(ResaSalleListActivity.class, listIntent(start, end));
        // room 1 is booked all day tomorrow
        List<String> rooms = freeRooms(screen);
        // The order is the order the server's answer gives, and room 1's absence is what the span
        // tomorrow must produce.
        assertEquals("[Salle polyvalente, Salle du conseil, Maison des associations]", rooms.toString());

        ListView list = screen.findViewById(R.id.list_view_resa);
        // The view, position and id all point at the second shown item, Salle du conseil.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = TestSupport.nextStarted();
        assertEquals(ResaSalleFormActivity.class.getName(), next.getComponent().getClassName());
        // The second free room's id is 3, not 2, because the list skips the booked room.
        assertEquals(3, ((ResaSalle) next.getParcelableExtra("EXTRA_SALLE")).getId());
        // The list screen hands the form dashed dates, so dd/MM/yyyy HH:mm becomes dd-MM-yyyy
        // HH:mm.
        assertEquals(shown(start).replace("/", "-"), next.getStringExtra("EXTRA_DATE_DEBUT"));
        assertEquals(shown(end).replace("/", "-"), next.getStringExtra("EXTRA_DATE_FIN"));
    }

    private static Intent formIntent(Calendar start, Calendar end, ResaSalle room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResaSalleFormActivity.class);
        intent.putExtra("EXTRA_SALLE", room);
        // Dashes here reproduce what the list screen sends, so the form is tested without going
        // through the list.
        intent.putExtra("EXTRA_DATE_DEBUT", shown(start).replace("/", "-"));
        intent.putExtra("EXTRA_DATE_FIN", shown(end).replace("/", "-"));
        return intent;
    }

    /**
     * All five checked fields are set, along with a fixed message that the form's checks never
     * flag in these tests.
     */
    private static void fill(ResaSalleFormActivity form, String nom, String prenom, String email, String tel, String adresse) {
        ((EditText) form.findViewById(R.id.nomLoc)).setText(nom);
        ((EditText) form.findViewById(R.id.prenomLoc)).setText(prenom);
        ((EditText) form.findViewById(R.id.emailLoc)).setText(email);
        ((EditText) form.findViewById(R.id.telLocataire)).setText(tel);
        ((EditText) form.findViewById(R.id.adresseLoc)).setText(adresse);
        ((EditText) form.findViewById(R.id.messageLoc)).setText("Anniversaire");
    }

    @Test
    public void bookingSentThenTheRoomIsNoLongerFree() {
        Calendar start = day(3, 14, 0);
        Calendar end = day(3, 18, 30);
        ResaSalleFormActivity form = TestSupport.launch(ResaSalleFormActivity.class,
                formIntent(start, end, new ResaSalle(2, "Salle polyvalente", "#1e88e5")));
        // The form shows the dashed extras with slashes again.
        assertEquals(shown(start), text(form, R.id.dateDebut));
        assertEquals(shown(end), text(form, R.id.dateFin));
        assertEquals("Salle polyvalente", text(form, R.id.salleResa));

        fill(form, "Dupont", "Jean-Marc", "jean.dupont@coutras.example", "0557000001", "1 rue de la Gare");
        form.findViewById(R.id.btnValiderResa).performClick();
        // The first dialog shown after the click may be another one, so the wait is on this exact
        // success title.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "RÉSERVATION EFFECTUÉE".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        String state = server.state();
        // The stored booking holds the room id as a string and the start date with slashes; the
        // state is the assertion message so a failure prints it.
        assertTrue(state, state.contains("\"nomLoc\":\"Dupont\"") && state.contains("\"salleID\":\"2\"")
                && state.contains("\"dateHeureDeb\":\"" + shown(start) + "\""));

        // the OK button goes back home
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the success dialog must start MainActivity, which nextStarted then returns.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("com.tordarel.coutras.activities.MainActivity", TestSupport.nextStarted().getComponent().getClassName());

        // Same span and day as the booking just made: the booked room must be gone, while the room
        // that tomorrow's list left out is free on this day.
        ResaSalleListActivity list = TestSupport.launch(ResaSalleListActivity.class, listIntent(start, end));
        assertEquals("[Salle des fêtes, Salle du conseil, Maison des associations]", freeRooms(list).toString());
    }

    @Test
    public void formChecksShowTheirMessagesAndOfflineShowsConnectionLost() {
        // One intent is reused to launch three separate forms.
        Intent intent = formIntent(day(3, 9, 0), day(3, 11, 0), new ResaSalle(4, "Maison des associations", "#fb8c00"));

        // all empty: every field is marked
        ResaSalleFormActivity form = TestSupport.launch(ResaSalleFormActivity.class, intent);
        // Sending with every field empty must only mark each field with its error text.
        form.findViewById(R.id.btnValiderResa).performClick();
        assertEquals("Nom invalide", error(form, R.id.nomLoc));
        assertEquals("Prenom Invalide", error(form, R.id.prenomLoc));
        assertEquals("Mail Invalide", error(form, R.id.emailLoc));
        assertEquals("Numéro Invalide", error(form, R.id.telLocataire));
        assertEquals("Adresse Obligatoire", error(form, R.id.adresseLoc));

        // a name with a space, a mail without domain, a phone with separators
        form = TestSupport.launch(ResaSalleFormActivity.class, intent);
        // Only the family name, mail and phone are expected to fail; the first name and address
        // are valid.
        fill(form, "Du Pont", "Jean", "jean@coutras", "05 57 00 00 01", "1 rue de la Gare");
        form.findViewById(R.id.btnValiderResa).performClick();
        assertEquals("Nom invalide", error(form, R.id.nomLoc));
        // getError gives null for a field that passed its check.
        assertNull(error(form, R.id.prenomLoc));
        assertEquals("Mail Invalide", error(form, R.id.emailLoc));
        assertEquals("Numéro Invalide", error(form, R.id.telLocataire));
        assertNull(error(form, R.id.adresseLoc));

        // all valid (+33 form) but offline: the lost-connection message instead of sending
        form = TestSupport.launch(ResaSalleFormActivity.class, intent);
        // (a hyphen in the mail's second domain label is valid too)
        fill(form, "Dupont", "Jean", "jean@mairie.saint-seurin.example", "+33557000001", "1 rue de la Gare");
        ConnectivityManager connectivity = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the form must show its lost-connection message and not send.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        form.findViewById(R.id.btnValiderResa).performClick();
        assertEquals("Connexion perdue...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void endPickedAfterACancelledStartGoesToTheEnd() {
        ResaSalleActivity screen = TestSupport.launch(ResaSalleActivity.class);
        screen.findViewById(R.id.rlDateDebut).performClick();
        // Cancelling the date dialog opens no time dialog and leaves the start empty.
        ShadowDialog.getLatestDialog().cancel();
        pick(screen, R.id.rlDateFin, day(2, 9, 30));
        // The start stays empty and the end is not moved into it.
        assertEquals("", text(screen, R.id.datedebut_resasalle));
        assertEquals(shown(day(2, 9, 30)), text(screen, R.id.dateFin_resasalle));
    }

    @Test
    public void bookingNotTakenShowsAnErrorAndKeepsTheForm() {
        Intent intent = formIntent(day(3, 9, 0), day(3, 11, 0), new ResaSalle(2, "Salle polyvalente", "#1e88e5"));
        // Each value is put into StandInServer.FAIL_PROPERTY before a new form is launched, and it
        // is the assertion message so a failure names the case.
        for (String fail : new String[] {"0 envoie-resa-salle", "500 envoie-resa-salle"}) {
            System.setProperty(StandInServer.FAIL_PROPERTY, fail);
            ResaSalleFormActivity form = TestSupport.launch(ResaSalleFormActivity.class, intent);
            fill(form, "Dupont", "Jean", "jean@coutras.example", "0557000001", "1 rue de la Gare");
            form.findViewById(R.id.btnValiderResa).performClick();
            // The latest dialog right after the click must be the progress dialog, or the cast
            // fails.
            final ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
            // The progress dialog hides once the failed answer has been handled.
            TestSupport.waitFor(() -> !progress.isShowing());
            assertEquals(fail, "ERREUR RÉSERVATION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            // No activity was started, so the form stays on screen.
            assertNull(TestSupport.nextStarted());
        }
    }

    @Test
    public void answerAfterTheFormIsGoneShowsNoDialog() {
        // The controller is built here, not through launch, so the activity can be destroyed
        // before the answer arrives.
        ActivityController<ResaSalleFormActivity> controller = Robolectric.buildActivity(ResaSalleFormActivity.class,
                formIntent(day(4, 9, 0), day(4, 11, 0), new ResaSalle(2, "Salle polyvalente", "#1e88e5"))).setup();
        fill(controller.get(), "Dupont", "Jean", "jean@coutras.example", "0557000001", "1 rue de la Gare");
        controller.get().findViewById(R.id.btnValiderResa).performClick();
        // The form is paused, stopped and destroyed while the booking request is still in flight.
        controller.pause().stop().destroy();
        // Waiting for the server to store the booking shows that the request was sent before the
        // form went away.
        TestSupport.waitFor(() -> server.state().contains("\"nomLoc\":\"Dupont\""));
        // settle idles the looper for 1.5 seconds so the answer reaches the destroyed form.
        TestSupport.settle();
        // The progress dialog is still the last dialog, so no result dialog was opened for the
        // gone form.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    private static String error(ResaSalleFormActivity form, int id) {
        // The error is null when the field's check passed or was never run.
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
