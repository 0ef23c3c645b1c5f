/*
 * Builds a month grid in code: a header with previous and next buttons around a title, and under
 * it a stack of week rows that dibujar redraws from the Calendar in mes. The buttons move mes by
 * one month through cambiarMes, which redraws and then tells the listener which way it moved.
 * onAttachedToWindow reports the starting month once. setEnabled switches the arrows directly,
 * while day taps check isEnabled at tap time.
 */
package com.solnevel.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month view: the month's name between buttons to the previous and next month, and its days,
 * which can be tapped. The listener hears the current month when the view first shows, each month
 * change and each day tapped.
 */
public class CustomCalendarView extends LinearLayout {
    /**
     * Set to day 1 of the shown month, so that DAY_OF_WEEK in dibujar is the weekday the month
     * starts on.
     */
    private final Calendar mes = Calendar.getInstance();
    private final Button anterior, siguiente;
    private final TextView titulo;
    private final LinearLayout dias;
    private CalendarListener listener;
    /**
     * Set only once the current month has been reported, so attaching the view again does not
     * report it again; if no listener is set at the first attach, nothing is reported and a later
     * attach still can.
     */
    private boolean mostrado;

    public interface CalendarListener {
        void onDayClicked(int dia);

        void onCalendarCurrent(CalendarMounth calendarMounth);

        void onCalendarLastChanged(CalendarMounth calendarMounth);

        void onCalendarNextChanged(CalendarMounth calendarMounth);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mes.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout cabecera = new LinearLayout(context);
        anterior = new Button(context);
        anterior.setText("<");
        siguiente = new Button(context);
        siguiente.setText(">");
        titulo = new TextView(context);
        titulo.setGravity(Gravity.CENTER);
        cabecera.addView(anterior);
        cabecera.addView(titulo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cabecera.addView(siguiente);
        addView(cabecera);
        dias = new LinearLayout(context);
        dias.setOrientation(VERTICAL);
        addView(dias);
        anterior.setOnClickListener(v -> cambiarMes(-1));
        siguiente.setOnClickListener(v -> cambiarMes(1));
        // Draws the month of today's date; no listener can be set yet, so the first report waits
        // for onAttachedToWindow.
        dibujar();
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    private CalendarMounth actual() {
        // Calendar.MONTH counts from 0, so +1 gives CalendarMounth's 1 to 12; e.g. March is 2 in
        // Calendar and 3 here.
        return new CalendarMounth(mes.get(Calendar.MONTH) + 1, mes.get(Calendar.YEAR));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mostrado && listener != null) {
            mostrado = true;
            listener.onCalendarCurrent(actual());
        }
    }

    private void cambiarMes(int paso) {
        // Calendar.add carries into the year, so December with +1 becomes January of the next
        // year.
        mes.add(Calendar.MONTH, paso);
        dibujar();
        if (listener == null) return;
        // Any negative step reports as going back and anything else as going forward; the buttons
        // pass only -1 and 1.
        if (paso < 0) listener.onCalendarLastChanged(actual());
        else listener.onCalendarNextChanged(actual());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        anterior.setEnabled(enabled);
        siguiente.setEnabled(enabled);
    }

    /** Weeks as rows of seven cells, Monday first. */
    private void dibujar() {
        titulo.setText(new DateFormatSymbols(new Locale("es")).getMonths()[mes.get(Calendar.MONTH)] + " " + mes.get(Calendar.YEAR));
        dias.removeAllViews();
        // Blank cells before day 1 for a Monday-first week: DAY_OF_WEEK runs from 1 (Sunday) to 7
        // (Saturday), so (d + 5) % 7 maps Monday (2) to 0, Tuesday to 1 and Sunday (1) to 6.
        int vacios = (mes.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int total = mes.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout semana = null;
        // One cell per blank and per day; a new row starts every 7 cells, so semana is set at cell
        // 0 before its first addView. The last row is short when the count isn't a multiple of 7:
        // 6 blanks plus 31 days gives 37 cells, five full rows and one row of 2.
        for (int celda = 0; celda < vacios + total; celda++) {
            if (celda % 7 == 0) {
                semana = new LinearLayout(getContext());
                dias.addView(semana);
            }
            TextView dia = new TextView(getContext());
            dia.setGravity(Gravity.CENTER);
            dia.setPadding(0, 12, 0, 12);
            if (celda >= vacios) {
                // Cell vacios holds day 1; numero is captured so each cell reports its own day.
                final int numero = celda - vacios + 1;
                dia.setText(String.valueOf(numero));
                dia.setOnClickListener(v -> {
                    // Checked at tap time, so disabling the view also blocks day taps, and a
                    // listener set after drawing is still reached.
                    if (listener != null && isEnabled()) listener.onDayClicked(numero);
                });
            }
            // Zero width with equal weights splits each row into seven equal columns.
            semana.addView(dia, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
