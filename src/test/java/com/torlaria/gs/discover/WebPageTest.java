/*
 * Checks that discover card 6 opens WebActivity, whose WebView loads files/static/about.html from
 * the server's base url. The test then fetches that url with a plain HttpURLConnection to confirm
 * the server answers 200 with a page carrying the expected title.
 */
package com.torlaria.gs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web page (WebActivity) from discover's card of ctype 6. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void theWebCardLoadsItsPageFromTheServer() throws Exception {
		MainActivity main = HomeScreen.open("wb-web", "小林").get();
		HomeScreen.tapCard(main, 6);
		WebActivity web = Screens.next(main);
		// Robolectric's WebView shadow only records the last url given to load, so the page itself
		// is fetched separately below.
		String url = shadowOf((WebView) web.findViewById(R.id.word_web_view)).getLastLoadedUrl();
		assertEquals(standIn.server().getBaseUrl() + "files/static/about.html", url);

		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = page.getInputStream()) {
			byte[] buf = new byte[4096];
			// Copies the body in 4096-byte chunks until read stops returning bytes.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
		}
		// The body is decoded as UTF-8 so the Chinese title compares correctly.
		assertTrue(body.toString("UTF-8").contains("<title>关于高手</title>"));
	}
}
