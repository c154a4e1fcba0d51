/*
 * Turns maps, lists, strings, numbers, booleans and null into JSON text and parses such text back.
 * write recurses over the value, adding a comma unless the last character written is the opening
 * bracket, and escapes quotes, backslashes and control characters. read scans once with a shared
 * index i: value dispatches on the next character, skip, expect and more step past white space,
 * and leftover text after the value raises IllegalArgumentException with the position.
 */
package apphelpserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The help-desk server stand-in's tiny JSON writer and reader: maps, lists, strings, numbers, booleans, null. */
final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Writes maps in their iteration order. */
    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(v, b);
        return b.toString();
    }

    private static void write(Object v, StringBuilder b) {
        if (v instanceof Map<?, ?> m) {
            b.append('{');
            m.forEach((k, x) -> {
                b.append(b.charAt(b.length() - 1) == '{' ? "" : ",");
                write(String.valueOf(k), b);
                write(x, b.append(':'));
            });
            b.append('}');
        } else if (v instanceof List<?> l) {
            b.append('[');
            l.forEach(x -> write(x, b.append(b.charAt(b.length() - 1) == '[' ? "" : ",")));
            b.append(']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }

    /** Reads one value: LinkedHashMap, ArrayList, String, Long, Double, Boolean or null. */
    static Object read(String text) {
        Json p = new Json(text);
        Object v = p.value();
        if (p.more()) {
            throw p.error("text after the value");
        }
        return v;
    }

    private Object value() {
        if (!more()) {
            throw error("unexpected end");
        }
        if (skip('{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (!skip('}')) {
                do {
                    more();
                    String key = string();
                    expect(':');
                    m.put(key, value());
                } while (skip(','));
                expect('}');
            }
            return m;
        }
        if (skip('[')) {
            List<Object> l = new ArrayList<>();
            if (!skip(']')) {
                do {
                    l.add(value());
                } while (skip(','));
                expect(']');
            }
            return l;
        }
        if (s.charAt(i) == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        String num = s.substring(start, i);
        try {
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        } catch (NumberFormatException e) {
            throw error("not a value");
        }
    }

    private String string() {
        if (i >= s.length() || s.charAt(i) != '"') {
            throw error("expected a string");
        }
        StringBuilder b = new StringBuilder();
        for (i++; i < s.length(); ) {
            char c = s.charAt(i++);
            if (c == '"') {
                return b.toString();
            }
            if (c == '\\' && i < s.length()) {
                c = s.charAt(i++);
                if (c == 'u' && i + 4 <= s.length()) {
                    c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                } else {
                    c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
                }
            }
            b.append(c);
        }
        throw error("unterminated string");
    }

    /** Skips white space; true when text remains. */
    private boolean more() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i < s.length();
    }

    private boolean skip(char c) {
        if (more() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!skip(c)) {
            throw error("expected '" + c + "'");
        }
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException("bad JSON at " + i + ": " + what);
    }
}
