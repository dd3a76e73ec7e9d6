package standin.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

/**
 * Part of the stand-in for the app's server: keeps the files the app uploads (in a temporary
 * directory) and the operators' static files (the data file's staticDir), and finds them again by
 * the name in their /files/ URL: an upload is /files/&lt;name&gt;, a static file
 * /files/static/&lt;name&gt;.
 */
public class FileStore {

	private final Path uploadDir;

	private final Path staticDir;

	private final AtomicLong counter = new AtomicLong();

	public FileStore(Path staticDir) throws IOException {
		this.uploadDir = Files.createTempDirectory("standin-files");
		this.staticDir = staticDir;
	}

	/** Stores an uploaded file; returns its name under /files/. */
	public String store(String partName, String fileName, byte[] content) throws IOException {
		String ext = "";
		if (fileName != null) {
			int dot = fileName.lastIndexOf('.');
			if (dot >= 0 && fileName.length() - dot <= 6) {
				ext = fileName.substring(dot).toLowerCase();
			}
		}
		String name = partName + "_" + counter.incrementAndGet() + ext;
		Files.write(uploadDir.resolve(name), content);
		return name;
	}

	/** The file behind a name under /files/, or null when there is none. */
	public Path find(String name) {
		if (name.isEmpty() || name.contains("..") || name.contains("\\")) {
			return null;
		}
		Path p;
		if (name.startsWith("static/")) {
			if (staticDir == null) {
				return null;
			}
			p = staticDir.resolve(name.substring("static/".length()));
		} else {
			if (name.contains("/")) {
				return null;
			}
			p = uploadDir.resolve(name);
		}
		return Files.isRegularFile(p) ? p : null;
	}

	/** Deletes the uploads. */
	public void clear() {
		try (Stream<Path> s = Files.walk(uploadDir)) {
			s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException ignored) {
			// temporary files only
		}
	}

	public static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".mp3")) return "audio/mpeg";
		if (n.endsWith(".amr")) return "audio/amr";
		if (n.endsWith(".html")) return "text/html; charset=UTF-8";
		if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}
}
