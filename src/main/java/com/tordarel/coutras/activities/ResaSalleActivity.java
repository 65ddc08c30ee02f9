/*
 * Lets the user pick a start and an end date-time for a room booking, then opens
 * ResaSalleListActivity with both as text. Tapping a row sets that row's flag and opens a date
 * dialog set to today. onDateSet keeps the zero-padded day and month and the year in fields, then
 * opens a 24-hour time dialog set to the current time. onTimeSet builds "dd/MM/yyyy HH:mm", writes
 * it into the row whose flag is set and clears that flag; when the end is picked after a start
 * exists, the two are swapped if the end comes earlier. The screen is placed inside the drawer
 * layout inherited from BaseActivity.
 */
package com.tordarel.coutras.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ResaSalleActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Refers to this same activity instance; onDateSet passes it as the time dialog's context.
     */
    final Context context = this;

    //region [Bind View]
    @BindView(R.id.rlDateDebut) RelativeLayout rlDateDebut;
    @BindView(R.id.rlDateFin) RelativeLayout rlDateFin;
    @BindView(R.id.btnSearch) Button btnSearch;
    @BindView(R.id.datedebut_resasalle) TextView txDateDebutSalle;
    @BindView(R.id.dateFin_resasalle) TextView txDateFinSalle;
    //endregion

    // Data Picker & Time Picker
    int year;
    /**
     * Filled from Calendar, so it is zero-based (January is 0), unlike monthInt, which is
     * one-based.
     */
    int month;
    int day;
    int hour;
    int minute;
    int monthInt;
    int dayInt;
    /**
     * yearFinal, monthFinal and dayFinal carry the picked date from onDateSet to onTimeSet. The
     * month and day are already padded to two digits.
     */
    int yearFinal;
    String monthFinal;
    String dayFinal;
    int hourFinal;
    int minuteFinal;
    // Prepare SimpleDateFormat to format date
    SimpleDateFormat sdfFormatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
    Date dateSelected;
    /**
     * Each flag is cleared in onTimeSet, so a dialog dismissed without a choice leaves it set. The
     * start flag is tested first, so a tap on the end row clears a start flag left pending.
     */
    boolean clickedDateDebut = false;
    boolean clickedDateFin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate empty layout to baseLayout
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Adding the view at index 0 puts it before the drawer panel, which DrawerLayout treats as
        // its main content.
        View contentView = inflater.inflate(R.layout.resasalle_activity, null, false);
        drawerLayout.addView(contentView, 0);
        // Binding comes after addView, so the bound ids are found in the hierarchy that now
        // includes the inflated content.
        ButterKnife.bind(this);

        //ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.resaSalleTitle));
        ActionBar ab = getSupportActionBar();
        // The default title is hidden because the toolbarTitle TextView shows the screen title
        // instead.
        ab.setDisplayShowTitleEnabled(false);

        //Open Menu Navigation Bar
        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer on the END edge: it closes the drawer if it is open and opens
                // it otherwise.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        // DateTime Picker
        rlDateFin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                // The flag must be set before the dialog is shown so that onTimeSet knows which
                // row to fill; a start flag left by a cancelled dialog must not take this result.
                clickedDateFin = true;
                clickedDateDebut = false;
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(ResaSalleActivity.this,
                        DatePickerDialog.THEME_HOLO_LIGHT, ResaSalleActivity.this, year, month, day);
                dpd.show();
            }
        });

        rlDateDebut.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                clickedDateDebut = true;
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(ResaSalleActivity.this,
                        DatePickerDialog.THEME_HOLO_LIGHT, ResaSalleActivity.this, year, month, day);
                dpd.show();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ResaSalleListActivity.class);
                // Sends the text as displayed, which is empty if nothing was picked.
                intent.putExtra("EXTRA_DATE_DEBUT", txDateDebutSalle.getText().toString());
                intent.putExtra("EXTRA_DATE_FIN", txDateFinSalle.getText().toString());
                startActivity(intent);
            }
        });

    }


    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

        yearFinal = selectedYear;

        //Format Month in 2 numbers
        monthInt = selectedMonth + 1;
        if (monthInt < 10) {
            monthFinal = "0" + String.valueOf(monthInt);
        }
        else {
            monthFinal = String.valueOf(monthInt);
        }

        //Format Day in 2 numbers
        dayInt = selectedDay;
        if (dayInt < 10) {
            dayFinal = "0" + String.valueOf(dayInt);
        }
        else {
            dayFinal = String.valueOf(dayInt);

        }

        // Process to get Current Time
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog tpd = new TimePickerDialog(context,
                TimePickerDialog.THEME_HOLO_LIGHT, this, hour, minute,
                true);
        tpd.show();
    }

    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

        //Formatage de l'heure / minute en "00"
        String selectHour;
        // For example, hour 9 and minute 5 give "09" and "05", so horaire becomes "09:05".
        if (selectedHour < 10){
            selectHour = "0"+selectedHour;
        }
        else {
            selectHour = String.valueOf(selectedHour);
        }

        String selectMin;
        if (selectedMinute < 10){
            selectMin = "0"+selectedMinute;
        }
        else{
            selectMin = String.valueOf(selectedMinute);
        }

        String horaire = selectHour+":"+selectMin;

        // The result matches the sdfFormatDate pattern when the year has four digits, so the
        // comparison below can parse it.
        String date = dayFinal+"/"+monthFinal+"/"+yearFinal+" "+horaire;

        //Verification des entrées utilisateurs
        if (clickedDateDebut) {
            txDateDebutSalle.setText(date);
            clickedDateDebut = false;
        } else if (clickedDateFin) {
            // An end date is compared only when a start is already shown; otherwise it is stored
            // without any check.
            if(!txDateDebutSalle.getText().equals("")) {
                String dateDebut = txDateDebutSalle.getText().toString();
                // Compare chronologically, falling back to text order if a date can't be parsed
                boolean debutApresFin;
                try {
                    // after is strict, so equal times are not swapped. Example on the same day:
                    // start 10:00 and end picked 09:00 gives debutApresFin true.
                    debutApresFin = sdfFormatDate.parse(dateDebut).after(sdfFormatDate.parse(date));
                } catch (ParseException e) {
                    debutApresFin = dateDebut.compareTo(date) > 0;
                }
                // After the swap the start shows the earlier value (09:00) and the end shows the
                // old start (10:00).
                if (debutApresFin){
                    txDateDebutSalle.setText(date);
                    txDateFinSalle.setText(dateDebut);
                }
                else {
                    txDateFinSalle.setText(date);
                }
            }
            else{
                txDateFinSalle.setText(date);
            }
            clickedDateFin = false;
        }

    }

    //region [ReturnHome Button]
    public void ReturnHome(View view) {
        // Leaves the screen even when the drawer is open, because it calls the parent handler
        // directly and skips the drawer check below.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
    //endregion

    //region [Override Android Button '<']
    @Override
    public void onBackPressed() {
        // The back key first closes an open drawer; it leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
    //endregion
}
