package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.tordarel.coutras.activities.AgendaActivity;
import com.tordarel.coutras.activities.DetailAgendaActivity;
import com.tordarel.coutras.model.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StandInServer;

/**
 * The agenda (job 6): the four tabs (all events with paging, this week, a calendar day, a
 * category), pull to refresh, the offline state, and a tap opening the event's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    @Test
    public void allEventsListThePageThenTheNextOneAtTheEndAndTapOpensTheDetail() {
        TestSupport.startServer();
        AgendaActivity agenda = TestSupport.launch(AgendaActivity.class);
        ListView list = agenda.findViewById(R.id.list_agenda);
        TestSupport.waitFor(() -> ids(list).size() == 10);
        assertEquals(Arrays.asList(604, 601, 602, 603, 605, 606, 607, 608, 609, 610), ids(list));

        scrollToEnd(agenda, list);
        TestSupport.waitFor(() -> ids(list).size() == 13);
        assertEquals(Arrays.asList(611, 612, 615), ids(list).subList(10, 13));
        // In the window, the last row shows whole above the footer.
        list.setSelection(12);
        TestSupport.layoutInWindow(agenda);
        assertEquals(12, list.getLastVisiblePosition());
        assertTrue(TestSupport.aboveFooter(agenda, list.getChildAt(list.getChildCount() - 1)));

        // The row of the multi-day event shows its start and end day.
        Agenda salon = (Agenda) list.getAdapter().getItem(12);
        List<String> row = TestSupport.texts(list.getAdapter().getView(12, null, list));
        assertEquals("Salon du livre", row.get(0));
        assertEquals(Arrays.asList(salon.getDebut().substring(8, 10), salon.getDebut().substring(5, 7),
                salon.getFin().substring(8, 10), salon.getFin().substring(5, 7)), row.subList(1, 5));

        tap(list, 12);
        assertDetailOpened(salon);
    }

    @Test
    public void thisWeekListsTheSevenDaysFromToday() {
        TestSupport.startServer();
        AgendaActivity agenda = TestSupport.launch(AgendaActivity.class);
        ListView list = agenda.findViewById(R.id.list_agenda);
        TestSupport.waitFor(() -> ids(list).size() == 10);

        agenda.findViewById(R.id.txCetteSemaine).performClick();
        TestSupport.waitFor(() -> ids(list).equals(Arrays.asList(604, 601, 602, 603, 605, 606)));

        tap(list, 2);
        assertDetailOpened((Agenda) list.getAdapter().getItem(2));
    }

    @Test
    public void calendarMarksEventDaysTurnsMonthsAndLoadsTheChosenDay() {
        TestSupport.startServer();
        AgendaActivity agenda = TestSupport.launch(AgendaActivity.class);
        ListView list = agenda.findViewById(R.id.list_agenda);
        TestSupport.waitFor(() -> ids(list).size() == 10);
        waitForDaysAndCategories(agenda);

        Dialog dialog = openCalendar(agenda);
        CompactCalendarView calendar = dialog.findViewById(R.id.compactcalendar_view);
        TextView month = dialog.findViewById(R.id.txJour);
        assertEquals(1, calendar.getEvents(day(1)).size());
        assertEquals(0, calendar.getEvents(day(7)).size());
        assertEquals(monthTitle(day(0)), month.getText().toString());

        dialog.findViewById(R.id.monthNext).performClick();
        Calendar next = Calendar.getInstance();
        next.setTime(day(0));
        next.add(Calendar.MONTH, 1);
        assertEquals(monthTitle(next.getTime()), month.getText().toString());
        dialog.findViewById(R.id.monthPrevious).performClick();
        assertEquals(monthTitle(day(0)), month.getText().toString());

        tapDay(dialog, calendar, day(1));
        dialog.findViewById(R.id.btnValider).performClick();
        TestSupport.waitFor(() -> ids(list).equals(Arrays.asList(604, 602)));
        assertFalse(dialog.isShowing());

        tap(list, 1);
        assertDetailOpened((Agenda) list.getAdapter().getItem(1));
    }

    @Test
    public void calendarWithoutAChosenDayLoadsTodayAndAnEmptyDaySaysSo() {
        TestSupport.startServer();
        AgendaActivity agenda = TestSupport.launch(AgendaActivity.class);
        ListView list = agenda.findViewById(R.id.list_agenda);
        TestSupport.waitFor(() -> ids(list).size() == 10);
        waitForDaysAndCategories(agenda);

        openCalendar(agenda).findViewById(R.id.btnValider).performClick();
        TestSupport.waitFor(() -> ids(list).equals(Arrays.asList(604, 601)));

        Dialog dialog = openCalendar(agenda);
        tapDay(dialog, dialog.findViewById(R.id.compactcalendar_view), day(7));
        dialog.findViewById(R.id.btnValider).performClick();
        String noEvent = "Aucun \u00e9v\u00e9nement n'est pr\u00e9vu ce jour l\u00e0..";
        TestSupport.waitFor(() -> ids(list).isEmpty() && TestSupport.texts(agenda.getWindow().getDecorView()).contains(noEvent));
        TestSupport.layoutInWindow(agenda);
        View message = HomeTest.viewWithText(agenda.getWindow().getDecorView(), noEvent);
        assertTrue(TestSupport.aboveFooter(agenda, (View) message.getParent()));
    }

    @Test
    public void categoryPopupLoadsTheChosenCategoryAndDimsEmptyOnes() {
        TestSupport.startServer();
        AgendaActivity agenda = TestSupport.launch(AgendaActivity.class);
        ListView list = agenda.findViewById(R.id.list_agenda);
        TestSupport.waitFor(() -> ids(list).size() == 10);
        waitForDaysAndCategories(agenda);

        TextView categoryTab = agenda.findViewById(R.id.txCategorie);
        categoryTab.performClick();
        PopupWindow popup = ReflectionHelpers.getField(agenda, "popupWindow");
        assertTrue(popup.isShowing());
        ListView categories = popup.getContentView().findViewById(R.id.listViewCategorie);
        layout(categories);
        assertEquals(5, categories.getChildCount());
        assertEquals(Arrays.asList("Sport", "(3)"), TestSupport.texts(categories.getChildAt(1)));
        assertEquals(Arrays.asList("Jeunesse", "(0)"), TestSupport.texts(categories.getChildAt(4)));
        assertEquals(1f, categories.getChildAt(1).findViewById(R.id.txCateg).getAlpha(), 0f);
        assertEquals(0.5f, categories.getChildAt(4).findViewById(R.id.txCateg).getAlpha(), 0f);

        // An empty category loads nothing: its row is disabled and the popup stays open.
        categories.performItemClick(categories.getChildAt(4), 4, 4);
        assertFalse(categories.getChildAt(4).isEnabled());
        assertTrue(popup.isShowing());
        TestSupport.settle();
        assertEquals(10, ids(list).size());

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("SPORT", categoryTab.getText().toString());
        TestSupport.waitFor(() -> ids(list).equals(Arrays.asList(603, 607, 611)));

        tap(list, 0);
        assertDetailOpened((Agenda) list.getAdapter().getItem(0));
    }

    @Test
    public void pullToRefreshRepeatsTheActiveTab() {
        TestSupport.startServer();
        AgendaActivity agenda = TestSupport.launch(AgendaActivity.class);
        ListView list = agenda.findViewById(R.id.list_agenda);
        TestSupport.waitFor(() -> ids(list).size() == 10);
        waitForDaysAndCategories(agenda);

        // All events, after the second page: back to the first page.
        scrollToEnd(agenda, list);
        TestSupport.waitFor(() -> ids(list).size() == 13);
        pullToRefresh(agenda);
        TestSupport.waitFor(() -> ids(list).equals(Arrays.asList(604, 601, 602, 603, 605, 606, 607, 608, 609, 610)));

        agenda.findViewById(R.id.txCetteSemaine).performClick();
        TestSupport.waitFor(() -> ids(list).size() == 6);
        Object week = list.getAdapter();
        pullToRefresh(agenda);
        TestSupport.waitFor(() -> list.getAdapter() != week && ids(list).equals(Arrays.asList(604, 601, 602, 603, 605, 606)));

        Dialog dialog = openCalendar(agenda);
        tapDay(dialog, dialog.findViewById(R.id.compactcalendar_view), day(4));
        dialog.findViewById(R.id.btnValider).performClick();
        TestSupport.waitFor(() -> ids(list).equals(Arrays.asList(604)));
        Object oneDay = list.getAdapter();
        pullToRefresh(agenda);
        TestSupport.waitFor(() -> list.getAdapter() != oneDay && ids(list).equals(Arrays.asList(604)));

        agenda.findViewById(R.id.txCategorie).performClick();
        PopupWindow popup = ReflectionHelpers.getField(agenda, "popupWindow");
        ListView categories = popup.getContentView().findViewById(R.id.listViewCategorie);
        layout(categories);
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        TestSupport.waitFor(() -> ids(list).equals(Arrays.asList(602, 608)));
        Object category = list.getAdapter();
        pullToRefresh(agenda);
        TestSupport.waitFor(() -> list.getAdapter() != category && ids(list).equals(Arrays.asList(602, 608)));
    }

    @Test
    public void offlineTheTabsAndPullToRefreshAreOff() {
        TestSupport.startServer();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AgendaActivity agenda = TestSupport.launch(AgendaActivity.class);

        for (int id : new int[] {R.id.txTout, R.id.txCetteSemaine, R.id.txCalendrier, R.id.txCategorie}) {
            assertFalse(agenda.findViewById(id).isClickable());
        }
        assertFalse(((SwipeRefreshLayout) agenda.findViewById(R.id.swip)).isEnabled());
    }

    @Test
    public void beforeTheListsAnswerOrAfterTheyFailTheTabsRefreshAndCalendarStillWork() {
        TestSupport.startServer();
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 liste-evenement,0 liste-date-evenement");
        AgendaActivity agenda = TestSupport.launch(AgendaActivity.class);
        ListView list = agenda.findViewById(R.id.list_agenda);
        TestSupport.waitFor(() -> ReflectionHelpers.getField(agenda, "popupWindow") != null);
        TestSupport.settle();

        pullToRefresh(agenda);
        agenda.findViewById(R.id.txTout).performClick();
        agenda.findViewById(R.id.txCetteSemaine).performClick();
        Dialog dialog = openCalendar(agenda);
        assertEquals(0, ((CompactCalendarView) dialog.findViewById(R.id.compactcalendar_view)).getEvents(day(1)).size());
        dialog.findViewById(R.id.btnValider).performClick();
        assertFalse(dialog.isShowing());
        agenda.findViewById(R.id.txCategorie).performClick();
        PopupWindow popup = ReflectionHelpers.getField(agenda, "popupWindow");
        ListView categories = popup.getContentView().findViewById(R.id.listViewCategorie);
        layout(categories);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        TestSupport.settle();
        assertTrue(ids(list).isEmpty());

        // The service is back: "Tout" loads the first page.
        System.clearProperty(StandInServer.FAIL_PROPERTY);
        agenda.findViewById(R.id.txTout).performClick();
        TestSupport.waitFor(() -> ids(list).size() == 10);
    }

    @Test
    public void anEmptyCategoryTappedInTheScrolledPopupIsTheRowDimmed() {
        TestSupport.startServer();
        AgendaActivity agenda = TestSupport.launch(AgendaActivity.class);
        waitForDaysAndCategories(agenda);
        agenda.findViewById(R.id.txCategorie).performClick();
        PopupWindow popup = ReflectionHelpers.getField(agenda, "popupWindow");
        ListView categories = popup.getContentView().findViewById(R.id.listViewCategorie);
        layout(categories);
        int rowHeight = categories.getChildAt(0).getHeight();
        for (int pass = 0; pass < 2; pass++) { // two rows high, scrolled to the end
            categories.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2 * rowHeight, View.MeasureSpec.EXACTLY));
            categories.layout(0, 0, 480, 2 * rowHeight);
            categories.setSelection(4);
        }
        int first = categories.getFirstVisiblePosition();
        assertTrue(rowHeight + " " + first, first > 0);

        View jeunesse = categories.getChildAt(4 - first);
        assertEquals(Arrays.asList("Jeunesse", "(0)"), TestSupport.texts(jeunesse));
        categories.performItemClick(jeunesse, 4, 4);
        assertFalse(jeunesse.isEnabled());
        assertTrue(popup.isShowing());
    }

    // ------------------------------------------------------------------ helpers

    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        if (list.getAdapter() == null) return ids;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Agenda) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void assertDetailOpened(Agenda event) {
        Intent detail = TestSupport.nextStarted();
        assertNotNull(detail);
        assertEquals(DetailAgendaActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(event.getId(), detail.getIntExtra("EXTRA_ID", 0));
        assertEquals(event.getTitre(), detail.getStringExtra("EXTRA_TITLE"));
        assertEquals(event.getDebut(), detail.getStringExtra("EXTRA_DEBUT"));
        assertEquals(event.getFin(), detail.getStringExtra("EXTRA_FIN"));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Scrolls the list to its last row and lets it come to rest. */
    private static void scrollToEnd(Activity activity, ListView list) {
        list.setSelection(list.getCount() - 1);
        layout(activity.getWindow().getDecorView());
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The pull gesture: the refresh listener, then the 2 s the screen waits before reloading. */
    private static void pullToRefresh(Activity activity) {
        SwipeRefreshLayout swip = activity.findViewById(R.id.swip);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swip, "mListener");
        listener.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** The event days (calendar markers) and the categories (popup), asked for at the start. */
    private static void waitForDaysAndCategories(AgendaActivity agenda) {
        TestSupport.waitFor(() -> !ReflectionHelpers.<List<?>>getField(agenda, "listDateParEvenement").isEmpty()
                && ReflectionHelpers.getField(agenda, "popupWindow") != null);
    }

    private static Dialog openCalendar(Activity activity) {
        activity.findViewById(R.id.txCalendrier).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps the cell of that day, turning to its month first when it is the next one. */
    private static void tapDay(Dialog dialog, CompactCalendarView calendar, Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            dialog.findViewById(R.id.monthNext).performClick();
        }
        layout(calendar);
        Object controller = ReflectionHelpers.getField(calendar, "compactCalendarController");
        int firstDayOfWeek = ReflectionHelpers.getField(controller, "firstDayOfWeekToDraw");
        int width = ReflectionHelpers.getField(controller, "widthPerDay");
        int height = ReflectionHelpers.getField(controller, "heightPerDay");
        int left = (int) ReflectionHelpers.getField(controller, "paddingWidth")
                + (int) ReflectionHelpers.getField(controller, "paddingRight")
                - (int) ReflectionHelpers.getField(controller, "paddingLeft");
        int top = ReflectionHelpers.getField(controller, "paddingHeight");
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = left + (cell % 7) * width;
        float y = top + (cell / 7 + 1) * height;
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Today plus that many days, at noon. */
    private static Date day(int plusDays) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.add(Calendar.DAY_OF_MONTH, plusDays);
        return day.getTime();
    }

    private static String monthTitle(Date date) {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date);
    }
}
