/*
 * Checks that DownLoadUtils fetches a URL from the rule's server in the background, keeps it as a
 * local file, and then answers the same URL from that file. The first test runs one download with
 * a callback, then stops the server to show that a second request needs no network. The second
 * test hands over a list with empty entries and waits until the last real URL has a path.
 */
package com.torlaria.gs.foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torlaria.android.network.DownLoadUtils;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The audio downloads of the preview and the chats (DownLoadUtils), from the server stand-in's files. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilsTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void aUrlIsFetchedOnceThenAnsweredFromItsFile() throws Exception {
		DownLoadUtils downloads = DownLoadUtils.getInstance(RuntimeEnvironment.getApplication());
		String url = standIn.server().getBaseUrl() + "files/static/about.html";
		// These are the bytes the server serves for this URL, read from the stub tree so that the
		// downloaded file can be compared with them byte for byte.
		byte[] served = Files.readAllBytes(Paths.get("stubs/server/static/about.html"));
		List<String> paths = new ArrayList<String>();

		downloads.download(url, (u, path) -> paths.add(path));
		// While the fetch is still in flight, getFilePath gives null, so the callback is the first
		// sign that the download is complete.
		assertNull("not there before the download ends", downloads.getFilePath(url));
		Screens.await("download", () -> paths.size() == 1);
		assertArrayEquals(served, Files.readAllBytes(Paths.get(paths.get(0))));
		assertEquals(paths.get(0), downloads.getFilePath(url));

		// Once the server is stopped, a real fetch cannot succeed, so a second path can only come
		// from the stored file. It also arrives before download returns, which is why the size is
		// checked without waiting.
		standIn.server().stop();
		downloads.download(url, (u, path) -> paths.add(path));
		assertEquals("answered at once from the file, without the server", 2, paths.size());
		assertEquals(paths.get(0), paths.get(1));
	}

	@Test
	public void aListPrefetchesItsUrlsAndSkipsStepsWithoutAudio() throws Exception {
		DownLoadUtils downloads = DownLoadUtils.getInstance(RuntimeEnvironment.getApplication());
		String about = standIn.server().getBaseUrl() + "files/static/about.html";
		String auth = standIn.server().getBaseUrl() + "files/static/auth.html";

		downloads.download(Arrays.asList("", about, "", auth));
		// Only auth, the later URL in the list, is awaited. The about entry is then expected to
		// have a path as well.
		Screens.await("prefetch", () -> downloads.getFilePath(auth) != null);
		assertNotNull(downloads.getFilePath(about));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/static/auth.html")),
				Files.readAllBytes(Paths.get(downloads.getFilePath(auth))));
		// The empty entries in the list leave no path behind.
		assertNull(downloads.getFilePath(""));
	}
}
