// Part of the server replacement (see BackendServer): the little JSON it writes and reads.
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private Json() {
	}

	/** Map, List, String, Number, Boolean or null as JSON text. */
	static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(o, sb);
		return sb.toString();
	}

	private static void write(Object o, StringBuilder sb) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				write(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
				if (it.hasNext()) sb.append(',');
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			List<?> l = (List<?>) o;
			for (int i = 0; i < l.size(); i++) {
				if (i > 0) sb.append(',');
				write(l.get(i), sb);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			String s = o.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c == '\n') sb.append("\\n");
				else if (c == '\r') sb.append("\\r");
				else if (c == '\t') sb.append("\\t");
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	/** Parses JSON text: objects as Map, arrays as List, numbers as their text, literals as Boolean / null. */
	static Object parse(String s) {
		int[] pos = {0};
		Object v = value(s, pos);
		skip(s, pos);
		if (pos[0] != s.length()) throw new IllegalArgumentException("trailing text at " + pos[0]);
		return v;
	}

	private static Object value(String s, int[] p) {
		skip(s, p);
		char c = s.charAt(p[0]);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == '}') { p[0]++; return m; }
			while (true) {
				skip(s, p);
				String k = (String) value(s, p);
				skip(s, p);
				expect(s, p, ':');
				m.put(k, value(s, p));
				skip(s, p);
				if (s.charAt(p[0]) == ',') { p[0]++; continue; }
				expect(s, p, '}');
				return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == ']') { p[0]++; return l; }
			while (true) {
				l.add(value(s, p));
				skip(s, p);
				if (s.charAt(p[0]) == ',') { p[0]++; continue; }
				expect(s, p, ']');
				return l;
			}
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			p[0]++;
			while (true) {
				char d = s.charAt(p[0]++);
				if (d == '"') return sb.toString();
				if (d != '\\') { sb.append(d); continue; }
				char e = s.charAt(p[0]++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
				default: sb.append(e);
				}
			}
		}
		int start = p[0];
		while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
		String word = s.substring(start, p[0]);
		if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
		if (word.equals("null")) return null;
		if (word.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
		return word;
	}

	private static void skip(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
	}

	private static void expect(String s, int[] p, char c) {
		if (s.charAt(p[0]) != c) throw new IllegalArgumentException("expected " + c + " at " + p[0]);
		p[0]++;
	}
}
