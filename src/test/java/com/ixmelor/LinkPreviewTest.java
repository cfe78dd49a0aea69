/*
 * Serves one HTML page from a local HttpServer and checks the preview card that a text message
 * linking to it shows. The page's og:title is expected on the card in place of its plain title,
 * and the host is shown as the source. A tap on the card opens the link in a view intent. After
 * the server stops, a row built again still shows the card.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmelor.views.LinkView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.database.entities.ScrambleMessage;

/** A link in a text message shows a preview card from the page's Open Graph tags. */
@RunWith(RobolectricTestRunner.class)
public class LinkPreviewTest {

    @Test
    public void aLinkShowsItsPageTitleAndOpensTheBrowser() throws Exception {
        // The page holds both a plain title and an og:title, so the expected "Harbour tour" shows
        // the Open Graph tag is used.
        byte[] page = ("<html><head><title>plain title</title><meta property=\"og:title\" content=\"Harbour tour\">"
                + "<meta property=\"og:description\" content=\"Boats at noon\"></head><body><p>hi</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, and a backlog of 0 keeps the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same page. The length passed is the exact byte count, and close ends
        // the exchange.
        server.createContext("/", x -> {
            x.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tour";
        // A bare Activity is enough to host the message row.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ScrambleMessage message = MediaViewTest.mine(MediaTypes.TEXT, null);
        // The link sits between other words, so it has to be found inside the text.
        message.setMessageBody("see " + url + " today");
        View row = MediaViewTest.row(activity, message);
        ViewGroup card = row.findViewById(R.id.linkContent);
        Hosts.waitFor("the preview", 10, () -> card.getVisibility() == View.VISIBLE);
        LinkView link = (LinkView) card.getChildAt(0);
        assertEquals("Harbour tour", ((TextView) link.findViewById(R.id.txtTitle)).getText().toString());
        // The source shows only the host, without the port.
        assertEquals("127.0.0.1", ((TextView) link.findViewById(R.id.txtSource)).getText().toString());
        link.performClick();
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // the metadata is kept: the same link shows its card again without the page
        server.stop(0);
        // The rebuilt row has to show its card at once, with no wait, so the card can only come
        // from the metadata kept from the first fetch.
        ViewGroup again = MediaViewTest.row(activity, message).findViewById(R.id.linkContent);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals("Harbour tour", ((TextView) again.findViewById(R.id.txtTitle)).getText().toString());
    }
}
