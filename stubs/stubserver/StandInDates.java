/*
 * Part of the stand-in server (see StandInServer): it replaces the town's web service, the weather
 * service and the Service-Public feed, which can't be had here. This class holds its date work:
 * the relative dates of data.json, the date formats the app reads and the weather date format.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StandInDates {

    /** Format of every date the app parses from the web service (events, news, notifications). */
    static final DateTimeFormatter SERVICE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Relative dates of data.json: "J" is today, "J+3" three days later, "J-2" two days before,
     * optionally followed by a time "HH:mm" or "HH:mm:ss" (midnight when left out). An absolute
     * "yyyy-MM-dd HH:mm:ss" is also accepted.
     */
    private static final Pattern RELATIVE_DATE = Pattern.compile("^J([+-]\\d+)?(?:\\s+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?$");

    private StandInDates() {
    }

    static LocalDateTime resolve(String text) {
        String trimmed = text == null ? "" : text.trim();
        Matcher matcher = RELATIVE_DATE.matcher(trimmed);
        if (matcher.matches()) {
            int dayOffset = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1).replace("+", ""));
            LocalTime time = LocalTime.MIDNIGHT;
            if (matcher.group(2) != null) {
                int seconds = matcher.group(4) == null ? 0 : Integer.parseInt(matcher.group(4));
                time = LocalTime.of(Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)), seconds);
            }
            return LocalDate.now().plusDays(dayOffset).atTime(time);
        }
        return LocalDateTime.parse(trimmed, SERVICE_FORMAT);
    }

    /** A relative or absolute date of data.json written as the app reads it. */
    static String serviceDate(String text) {
        return resolve(text).format(SERVICE_FORMAT);
    }

    /**
     * The room booking dates: ResaSalleActivity writes "dd/MM/yyyy HH:mm", ResaSalleListActivity
     * turns the slashes into dashes for the path of resa-salle, and the booking form sends them
     * back with slashes. Both are read here; null when the text is none of them.
     */
    static LocalDateTime parseBookingDate(String text) {
        if (text == null) {
            return null;
        }
        String normalized = text.trim().replace('/', '-');
        String[] patterns = {"dd-MM-yyyy HH:mm", "d-M-yyyy H:mm", "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                return LocalDateTime.parse(normalized, DateTimeFormatter.ofPattern(pattern));
            } catch (DateTimeParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    static Locale localeOf(String lang) {
        if (lang == null || lang.isEmpty()) {
            return Locale.FRENCH;
        }
        return Locale.forLanguageTag(lang);
    }

    /** Day name with a capital first letter, as the weather screens show it ("Jeudi"). */
    static String dayName(LocalDate day, Locale locale) {
        String name = day.getDayOfWeek().getDisplayName(TextStyle.FULL, locale);
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * The weather service's formatDate path segment, e.g. "d-B" (BaseActivity) or "d-B-Y"
     * (MainActivity). Its letters are read as the strftime conversion letters they look like:
     *   d = day of the month on two digits, e = day of the month without padding,
     *   m = month number on two digits, B = full month name, b = short month name,
     *   Y = year on four digits, y = year on two digits, A = full day name, a = short day name.
     * A path segment can't hold spaces, so a '-' next to a name letter (A, a, B, b) stands for a
     * space: "d-B-Y" gives "18 décembre 2025" in French. Any other character is written as is,
     * so "d-m-Y" gives "18-12-2025".
     */
    static String formatWeatherDate(LocalDate day, String format, Locale locale) {
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < format.length(); index++) {
            char letter = format.charAt(index);
            switch (letter) {
                case 'd':
                    out.append(String.format("%02d", day.getDayOfMonth()));
                    break;
                case 'e':
                    out.append(day.getDayOfMonth());
                    break;
                case 'm':
                    out.append(String.format("%02d", day.getMonthValue()));
                    break;
                case 'B':
                    out.append(day.getMonth().getDisplayName(TextStyle.FULL, locale));
                    break;
                case 'b':
                    out.append(day.getMonth().getDisplayName(TextStyle.SHORT, locale));
                    break;
                case 'Y':
                    out.append(day.getYear());
                    break;
                case 'y':
                    out.append(String.format("%02d", day.getYear() % 100));
                    break;
                case 'A':
                    out.append(day.getDayOfWeek().getDisplayName(TextStyle.FULL, locale));
                    break;
                case 'a':
                    out.append(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, locale));
                    break;
                case '-':
                    boolean nextToName = isNameLetter(format, index - 1) || isNameLetter(format, index + 1);
                    out.append(nextToName ? ' ' : '-');
                    break;
                default:
                    out.append(letter);
            }
        }
        return out.toString();
    }

    private static boolean isNameLetter(String format, int index) {
        return index >= 0 && index < format.length() && "AaBb".indexOf(format.charAt(index)) >= 0;
    }
}
