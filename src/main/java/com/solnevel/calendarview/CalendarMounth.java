package com.solnevel.calendarview;

/** A month of the calendar: month 1 to 12 and year. */
public class CalendarMounth {
    private final int mounth, year;

    public CalendarMounth(int mounth, int year) {
        this.mounth = mounth;
        this.year = year;
    }

    public int getMounth() {
        return mounth;
    }

    public int getYear() {
        return year;
    }
}
