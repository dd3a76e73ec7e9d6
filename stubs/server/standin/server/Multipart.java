package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's server: reads a multipart/form-data body as HttpAccessor
 * writes it: a "json" part and one part per uploaded file (name = the key in BaseMessage.files,
 * filename = the local file's name).
 */
public final class Multipart {

	/** One part of the body. */
	public static final class Part {
		public final String name;
		/** null for a plain field */
		public final String fileName;
		public final byte[] content;

		Part(String name, String fileName, byte[] content) {
			this.name = name;
			this.fileName = fileName;
			this.content = content;
		}

		public String text() {
			return new String(content, StandardCharsets.UTF_8);
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private Multipart() {
	}

	/** The boundary of a multipart Content-Type, or null when it is not multipart. */
	public static String boundary(String contentType) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
			return null;
		}
		Matcher m = BOUNDARY.matcher(contentType);
		return m.find() ? m.group(1) : null;
	}

	public static List<Part> parse(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Part> parts = new ArrayList<>();
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			// "--" after the delimiter ends the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// the CRLF before the next delimiter belongs to it
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			parts.add(part(Arrays.copyOfRange(body, start, end)));
			pos = next;
		}
		return parts;
	}

	private static Part part(byte[] raw) {
		int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		int bodyStart = headerEnd + 4;
		if (headerEnd < 0) {
			headerEnd = indexOf(raw, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			bodyStart = headerEnd + 2;
		}
		if (headerEnd < 0) {
			return new Part("", null, raw);
		}
		String headers = new String(raw, 0, headerEnd, StandardCharsets.UTF_8);
		String name = "";
		String fileName = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				Matcher n = NAME.matcher(line);
				if (n.find()) {
					name = n.group(1);
				}
				Matcher f = FILENAME.matcher(line);
				if (f.find()) {
					fileName = f.group(1);
				}
			}
		}
		return new Part(name, fileName, Arrays.copyOfRange(raw, bodyStart, raw.length));
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') i++;
		if (i < b.length && b[i] == '\n') i++;
		return i;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
