package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for OpenWeatherMap behind MainActivity.WEATHER_URL, which can't be had here.
 * GET weather?lat=&amp;lon= answers the current weather, in kelvin unless units=metric asks for
 * degrees Celsius; GET forecast?lat=&amp;lon= a list of 3-hourly entries over the next five days.
 * The values are computed from the place and the time, so that places and hours differ and the
 * condition ids cover the app's icon ranges; day and night follow the local hour.
 */
public final class WeatherServer {
    /** Condition id, main, description and icon number. */
    private static final String[][] CONDITIONS = {
            {"200", "Thunderstorm", "thunderstorm with light rain", "11"},
            {"211", "Thunderstorm", "thunderstorm", "11"},
            {"300", "Drizzle", "light intensity drizzle", "09"},
            {"500", "Rain", "light rain", "10"},
            {"503", "Rain", "very heavy rain", "10"},
            {"521", "Rain", "shower rain", "09"},
            {"600", "Snow", "light snow", "13"},
            {"611", "Snow", "sleet", "13"},
            {"615", "Snow", "light rain and snow", "13"},
            {"620", "Snow", "light shower snow", "13"},
            {"701", "Mist", "mist", "50"},
            {"731", "Dust", "sand/dust whirls", "50"},
            {"800", "Clear", "clear sky", "01"},
            {"801", "Clouds", "few clouds", "02"},
            {"803", "Clouds", "broken clouds", "04"},
            {"804", "Clouds", "overcast clouds", "04"},
    };

    private WeatherServer() {
    }

    /** Starts the server on 127.0.0.1 and returns its base address. */
    public static String start() throws IOException {
        Map<String, Function<Map<String, String>, String>> routes = new HashMap<>();
        routes.put("weather", query -> new Gson().toJson(weather(query, System.currentTimeMillis() / 1000)));
        routes.put("forecast", query -> {
            long first = (System.currentTimeMillis() / 1000 / 10800 + 1) * 10800;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < 40; i++) {
                list.add(weather(query, first + i * 10800L));
            }
            return new Gson().toJson(Collections.singletonMap("list", list));
        });
        return Http.serve(routes);
    }

    /** The weather at the query's place at the time, in Unix seconds. */
    static Map<String, Object> weather(Map<String, String> query, long time) {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        long hours = time / 3600;
        long localHour = Math.floorMod(hours + Math.round(lon / 15), 24);
        String[] condition = CONDITIONS[(int) Math.floorMod((long) Math.abs(lat * 7 + lon * 3) + hours / 3, CONDITIONS.length)];
        double celsius = 28 - 0.5 * Math.abs(lat) + 6 * Math.sin(2 * Math.PI * (localHour - 9) / 24);

        Map<String, Object> weather = new LinkedHashMap<>();
        weather.put("id", Integer.parseInt(condition[0]));
        weather.put("main", condition[1]);
        weather.put("description", condition[2]);
        weather.put("icon", condition[3] + (localHour >= 6 && localHour < 18 ? "d" : "n"));
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("temp", Math.round((celsius + ("metric".equals(query.get("units")) ? 0 : 273.15)) * 100) / 100.0);
        main.put("pressure", 1013 + Math.round(10 * Math.sin(lat + hours / 24.0)));
        main.put("humidity", 60 + Math.round(30 * Math.sin(lon + hours / 12.0)));
        Map<String, Object> wind = new LinkedHashMap<>();
        wind.put("speed", Math.round(60 + 50 * Math.sin(lat * lon + hours / 6.0)) / 10.0);
        wind.put("deg", Math.floorMod(Math.round(lat * 40 + lon * 10 + hours * 7), 360));

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("dt", time);
        answer.put("main", main);
        answer.put("weather", Collections.singletonList(weather));
        answer.put("clouds", Collections.singletonMap("all", Math.floorMod(hours * 13 + Math.round(lat), 101)));
        answer.put("wind", wind);
        return answer;
    }
}
