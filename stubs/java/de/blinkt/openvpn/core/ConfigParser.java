// Stand-in for ics-openvpn's ConfigParser: reads the options of an .ovpn text and the first remote.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import profile.ConnectionProfile;

public class ConfigParser {
    private final HashMap<String, List<String>> options = new HashMap<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            List<String> args = split(line);
            if (args.isEmpty()) {
                continue;
            }
            String name = args.get(0);
            if (name.startsWith("<") && name.endsWith(">") && !name.startsWith("</")) {
                // An inline block such as <ca> ... </ca> is kept whole as the option's argument.
                String end = "</" + name.substring(1);
                StringBuilder block = new StringBuilder();
                while (true) {
                    String inner = in.readLine();
                    if (inner == null) {
                        throw new ConfigParseError("No closing tag found for " + name);
                    }
                    if (inner.trim().equals(end)) {
                        break;
                    }
                    block.append(inner).append('\n');
                }
                args = new ArrayList<>();
                args.add(name.substring(1, name.length() - 1));
                args.add(block.toString());
                name = args.get(0);
            }
            // The first occurrence of an option wins, as for "remote" in the real client.
            options.putIfAbsent(name, args);
        }
    }

    /**
     * Only double quotes group words and a backslash is kept as typed; ics-openvpn's line splitter
     * also honours single quotes and backslash escapes.
     */
    private static List<String> split(String line) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        boolean started = false;
        for (char c : line.toCharArray()) {
            if (quoted) {
                if (c == '"') {
                    quoted = false;
                } else {
                    arg.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                started = true;
            } else if (c == '#' || c == ';') {
                if (!started) {
                    break;
                }
                arg.append(c);
            } else if (Character.isWhitespace(c)) {
                if (started) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    started = false;
                }
            } else {
                arg.append(c);
                started = true;
            }
        }
        if (started) {
            args.add(arg.toString());
        }
        return args;
    }

    /**
     * Reads only the first remote and its port and protocol; ics-openvpn's convertProfile builds a
     * full VpnProfile with every remote as a connection and all other options.
     */
    public ConnectionProfile convertProfile() throws ConfigParseError, IOException {
        List<String> remote = options.get("remote");
        if (remote == null || remote.size() < 2) {
            throw new ConfigParseError("No remote host in the config");
        }
        ConnectionProfile profile = new ConnectionProfile();
        profile.remoteHost = remote.get(1);
        List<String> port = options.get("port");
        List<String> proto = options.get("proto");
        String portArg = remote.size() > 2 ? remote.get(2) : port != null && port.size() > 1 ? port.get(1) : "1194";
        try {
            profile.remotePort = Integer.parseInt(portArg);
        } catch (NumberFormatException e) {
            throw new ConfigParseError("Bad port: " + portArg);
        }
        profile.proto = remote.size() > 3 ? remote.get(3) : proto != null && proto.size() > 1 ? proto.get(1) : "udp";
        return profile;
    }
}
