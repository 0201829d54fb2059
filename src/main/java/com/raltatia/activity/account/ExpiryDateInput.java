/*
 * Parses and checks card expiry text typed as a month, an optional slash and a year. parseInput
 * splits the text with a regex into monthText and yearText, padding a lone digit 2 to 9 with a
 * leading zero, and flags text that does not match. isAcceptableInput judges partial input while
 * typing, and isValidExpiry requires a finished date. Both compare the injected clock's time with
 * the last millisecond of the expiry month. formatDisplay and toString rebuild the text from the
 * two parts.
 */
package com.raltatia.activity.account;

import com.raltatia.util.Clock;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.crashreport.CrashReporter;

import app.common.DateUtils;

import org.joda.time.DateTime;

public class ExpiryDateInput {

    /**
     * Every part is optional, so empty text matches. Without a slash the month takes two digits
     * first, e.g. "1225" gives month 12 and year 25.
     */
    private static final Pattern EXPIRY_PATTERN = Pattern.compile("^([0-9][0-9]?)?/?([0-9][0-9]?[0-9]?[0-9]?)?$");

    private final Clock clock;

    private String monthText = "";
    private String yearText = "";
    private final DateTime dateTime = new DateTime();
    private boolean invalid = false;

    public ExpiryDateInput(Clock clock) {
        this.clock = clock;
    }

    public int parseMonth() {
        try {
            return Integer.parseInt(monthText);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int parseYear() {
        try {
            int year = Integer.parseInt(yearText);
            return DateUtils.expandYear(clock.newDateTime(), year);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Gives the last moment of the expiry month. For 03/2030, 2030-03-01 00:00 plus one month
     * minus a minute is 2030-03-31 23:59, and the maximum millis-of-day makes it 23:59:59.999. If
     * building midnight throws, the date is rebuilt from LocalDate's start of day instead.
     */
    private DateTime buildExpiryDateTime() {
        DateTime d;
        try {
            d = new DateTime(parseYear(), parseMonth(), 1, 0, 0, 0)
                    .plusMonths(1)
                    .minusMinutes(1);
        } catch (Exception ex) {
            CrashReporter.logException(ex);
            d = new org.joda.time.LocalDate(parseYear(), parseMonth(), 1, null)
                    .toDateTimeAtStartOfDay()
                    .plusMonths(1)
                    .minusMinutes(1);

        }
        return d.millisOfDay().withMaximumValue();
    }

    private boolean isCompleteYear() {
        return monthText.length() == 2 && (yearText.length() == 2 || yearText.length() == 4);
    }

    private boolean isExpiryInFuture() {
        if (parseMonth() < 1 || parseMonth() > 12) {
            return false;
        }
        return clock.newDateTime().isBefore(buildExpiryDateTime());
    }

    private boolean isMonthValid() {
        if (parseMonth() > 12) {
            return false;
        }
        // A single typed digit may still grow, so only two-digit months must be at least 1: "00"
        // is rejected, "0" is not.
        return monthText.length() < 2 || parseMonth() >= 1;
    }

    public boolean isAcceptableInput() {
        if (invalid) {
            return false;
        }

        if (isCompleteYear()) {
            return isExpiryInFuture();
        }

        return isMonthValid() && yearText.length() <= 4;
    }

    public boolean isValidExpiry() {
        return isCompleteYear() && isExpiryInFuture();
    }

    public String formatDisplay() {
        // A finished month with no year gains a trailing slash, e.g. "5" is stored as "05" and
        // shown as "05/".
        if (yearText.length() == 0 && monthText.length() == 2) {
            return monthText + "/";
        } else {
            return toString();
        }
    }

    public void parseInput(String input) {
        Matcher matcher = EXPIRY_PATTERN.matcher(input);
        invalid = !matcher.find();
        if (invalid) {
            monthText = "";
            yearText = "";
            return;
        }

        String match = matcher.group(1);
        if (match == null) {
            monthText = "";
        } else {
            monthText = match;
            if (monthText.length() == 1 &&
                    !monthText.equals("0") &&
                    !monthText.equals("1")) {
                monthText = "0" + monthText;
            }
        }

        match = matcher.group(2);
        if (match == null) {
            yearText = "";
        } else {
            yearText = match;
        }
    }

    public String toString() {
        if (yearText.length() == 0) {
            return monthText;
        } else {
            return monthText + "/" + yearText;
        }
    }
}
