package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the tide-data service behind MainActivity.TIDE_URL, which can't be had here.
 * GET view_mul.jsp?idx=&lt;station&gt;&amp;su=&lt;days&gt; answers a JSON array of that many days
 * from today, with PostMul's field names, computed from a plain semidiurnal model: a high every
 * 12 h 25 min and the lows halfway, their times and range set by the station index; the sun from
 * the station's latitude and the date; the moon rising about 50 minutes later each day. Stations
 * are the app's own list, src/main/res/raw/stations.json; times are the station's local time.
 */
public final class TideServer {
    /** Minutes from one high water to the next. */
    static final double TIDE_PERIOD = 745;
    /** Minutes from one moonrise to the next. */
    static final double MOON_PERIOD = 1490;
    /** Minutes from one spring tide to the next. */
    static final double SPRING_PERIOD = 14.77 * 1440;

    private TideServer() {
    }

    /** Starts the server on 127.0.0.1 and returns its base address. */
    public static String start() throws IOException {
        return Http.serve(Collections.singletonMap("view_mul.jsp", TideServer::days));
    }

    static String days(Map<String, String> query) {
        String idx = query.get("idx");
        Map<?, ?> station = station(idx);
        int index = Integer.parseInt(idx);
        double lat = Double.parseDouble((String) station.get("latitude"));
        double lon = Double.parseDouble((String) station.get("longitude"));
        int zoneHours = (int) Math.round(lon / 15);
        // Minutes are counted in the station's local time from 1970-01-01 00:00.
        LocalDate today = LocalDate.now(ZoneOffset.ofHours(zoneHours));
        double firstHigh = index * 97;
        double range = 60 + 30 * index;
        double moonrise = index * 53;

        List<Map<String, String>> days = new ArrayList<>();
        for (int d = 0; d < Integer.parseInt(query.get("su")); d++) {
            LocalDate day = today.plusDays(d);
            long start = day.toEpochDay() * 1440;
            List<Double> highs = times(start, firstHigh, TIDE_PERIOD);
            List<Double> lows = times(start, firstHigh + TIDE_PERIOD / 2, TIDE_PERIOD);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("pThisDate", day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth() + "-" + day.getDayOfWeek().name().substring(0, 3));
            row.put("pHigh11", tide(highs, 0, start, range, 1));
            row.put("pHigh13", tide(highs, 1, start, range, 1));
            row.put("pLow11", tide(lows, 0, start, range, -1));
            row.put("pLow13", tide(lows, 1, start, range, -1));
            row.put("pSun", sun(day, lat, lon, zoneHours));
            // The moon sets about 12 h 25 min after it rises.
            row.put("pMoon", clock(times(start, moonrise, MOON_PERIOD), start) + "/" + clock(times(start, moonrise + TIDE_PERIOD, MOON_PERIOD), start));
            row.put("mapx", (String) station.get("longitude"));
            row.put("mapy", (String) station.get("latitude"));
            row.put("zone1", (String) station.get("zone1"));
            row.put("zone2", (String) station.get("zone2"));
            days.add(row);
        }
        return new Gson().toJson(days);
    }

    private static Map<?, ?> station(String idx) {
        try {
            for (Map<?, ?> station : new Gson().fromJson(new String(Files.readAllBytes(Paths.get("src/main/res/raw/stations.json")), "UTF-8"), Map[].class)) {
                if (station.get("contact").equals(idx)) {
                    return station;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no station " + idx);
    }

    /** The times, in minutes, of an event that recurs every period from first, within the day. */
    private static List<Double> times(long dayStart, double first, double period) {
        List<Double> times = new ArrayList<>();
        for (double t = first + Math.ceil((dayStart - first) / period) * period; t < dayStart + 1440; t += period) {
            times.add(t);
        }
        return times;
    }

    /** "HH:mm,level" in cm, padded with &amp;nbsp; to three places; "" where the day has no such tide. */
    private static String tide(List<Double> times, int n, long dayStart, double range, int sign) {
        if (times.size() <= n) {
            return "";
        }
        double t = times.get(n);
        double spring = 1 + 0.3 * Math.cos(2 * Math.PI * t / SPRING_PERIOD);
        String level = Long.toString(Math.round(0.9 * range + sign * range * spring));
        return clock(times.subList(n, n + 1), dayStart) + "," + "&nbsp;".repeat(Math.max(0, 3 - level.length())) + level;
    }

    /** Sunrise and sunset from the solar declination and the equation of time. */
    private static String sun(LocalDate day, double lat, double lon, int zoneHours) {
        double n = day.getDayOfYear();
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (n + 10) / 365));
        double b = 2 * Math.PI * (n - 81) / 364;
        double equation = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double noon = 720 + 4 * (zoneHours * 15 - lon) - equation;
        double halfDay = 4 * Math.toDegrees(Math.acos(-Math.tan(Math.toRadians(lat)) * Math.tan(declination)));
        return clock(Collections.singletonList(noon - halfDay), 0) + "/" + clock(Collections.singletonList(noon + halfDay), 0);
    }

    /** The first time as "HH:mm" from the day's start, or "--:--" where there is none. */
    private static String clock(List<Double> times, long dayStart) {
        if (times.isEmpty()) {
            return "--:--";
        }
        long minutes = (long) Math.floor(times.get(0) - dayStart);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }
}
