/*
 * Computes the layout of a month grid: how many days a month has, which weekday column its first
 * day falls in, and how many week rows it needs. Months are 1-based (1 to 12), and weekdays run
 * from 0 for Sunday to 6 for Saturday. Each method overwrites the shared fields with its result,
 * so those fields always hold whatever was computed last.
 */
package com.tormelin.bookshelf.usergrade;

import java.util.Calendar;

/**
 * 描述: 日历类
 */

public class MonthCalendar {

	/**
	 * Each method writes these fields before returning them, so they hold the results of the
	 * latest call.
	 */
	private int daysInMonth = 0;
    private int firstWeekday = 0;
    private boolean leapYear = false;


    /**
     * 取得月天数
     * @param IsLeapYear
     * @return
     */
    public int getDaysInMonth(boolean IsLeapYear,int month) {
        // A month outside 1 to 12 matches no case and returns the previous daysInMonth, which is 0
        // on a new instance.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;break;//月大，有31天
            case 4:
            case 6:
            case 9:
            case 11:daysInMonth = 30;break;//月小，有30天
            case 2:
                if (IsLeapYear) {//2月闰年29天
                    daysInMonth = 29;break;
                } else {//2月小月28天
                    daysInMonth = 28;break;
                }
        }
        return daysInMonth;
    }
    /**
     * 设置当前月的天数
     * @param year
     * @param month
     */
    public int setMonthDays(int year, int month) {
        //判断是否是闰年
        leapYear = this.isLeapYear(year);
        //根据月份确定天数
        daysInMonth = this.getDaysInMonth(leapYear,month);
        return daysInMonth;
    }
    /**
     * 确定当前月需要显示的行数
     * @param year
     * @param month
     * @return
     */
    public int getWeekCount(int year, int month) {
        //判断是否是闰年
        leapYear = this.isLeapYear(year);
        //根据月份确定天数
        daysInMonth = this.getDaysInMonth(leapYear,month);
        //确定当前月第一天星期几
        firstWeekday = this.getFirstWeekday(year,  month);
        //计算当前月需要显示的行数
        int offset=0;
        // This rounds the cell count up to whole rows. For example, 31 days starting in column 5
        // gives 36 cells: 36 / 7 is 5, the remainder 1 adds a row, so 6 rows. 28 days starting in
        // column 0 fits exactly in 4 rows.
        if ((daysInMonth + firstWeekday)%7!=0)
        {
            offset++;
        }

        return ((daysInMonth + firstWeekday) / 7) +offset ;
    }
    /**
     * 确定当前月一号是星期几，返回Calendar.DAY_OF_WEEK
     * @param year
     * @param month
     * @return
     */
    public int getFirstWeekday(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1. The time of day from getInstance is kept,
        // but only the weekday is read.
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the
        // Sunday-first column from 0 to 6.
        firstWeekday = c.get(Calendar.DAY_OF_WEEK)-1;
        return firstWeekday ;
    }
    /**
     * 是否为闰年
     * @param year
     * @return
     */
    public boolean isLeapYear(int year) {
        boolean leap=false;
        // This is the Gregorian rule: a year is leap if divisible by 400, or divisible by 4 but
        // not by 100. So 400 and 8 are leap years and 300 is not.
        if ((year % 100 == 0) && (year % 400 == 0)) {
            leap = true;
        } else if ((year % 100 != 0) && (year % 4 == 0)) {
            leap = true;
        }

        return leap;
    }
}
