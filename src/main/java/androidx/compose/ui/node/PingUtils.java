/*
 * Measures a host's round-trip time by first running the system ping command and parsing its
 * summary line, then falling back to InetAddress.isReachable when that yields nothing. Both paths
 * return whole milliseconds as a string, and the empty string tells callers that the host was not
 * measured.
 */
package androidx.compose.ui.node;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's ping. ping blocks, so it runs on worker threads.
 */
public class PingUtils {

    /**
     * Round trip to host in whole milliseconds, from the system ping (one probe, 1 s wait), or else the
     * time of one reachability check (1 s at most), so the speed screen's 2 s wait sees the result.
     * "" when host is null or not reached.
     */
    public static String ping(String host) {
        if (host == null || host.isEmpty()) {
            return "";
        }
        try {
            // Error output is merged into stdout, so a single reader drains everything the process
            // prints.
            Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", host).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Captures the second number of the min/avg/max summary, so "= 10.1/12.6/15.0/" yields
            // "12.6".
            Pattern average = Pattern.compile("= [\\d.]+/([\\d.]+)/");
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = average.matcher(line);
                if (matcher.find()) {
                    // 12.6 rounds to "13", and the first matching line ends the read.
                    return String.valueOf(Math.round(Double.parseDouble(matcher.group(1))));
                }
            }
        } catch (Exception e) {
            // No ping program here: the reachability check below measures instead.
        }
        try {
            long start = System.currentTimeMillis();
            // Only the wall time of the check is measured, and isReachable may probe by ICMP or by
            // a TCP echo, so this figure is not the same measure as ping's.
            if (InetAddress.getByName(host).isReachable(1000)) {
                return String.valueOf(System.currentTimeMillis() - start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
