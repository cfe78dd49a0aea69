package com.ixmelor.api;

import android.os.AsyncTask;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import zalvovo.xmpp.database.entities.LinksMetadata;

public class GetLinksMetadataTask extends AsyncTask<String, Void, LinksMetadata> {

    private String url;
    private LinksMetadataCallback callback;

    public GetLinksMetadataTask(String url, LinksMetadataCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    protected LinksMetadata doInBackground(String... params) {
        try {
            LinksMetadata metadata = parseMetadata(url);
            metadata.setLink(url);
            return metadata;
        } catch (Exception e) {
            return null;
        }
    }

    protected void onPostExecute(LinksMetadata result) {
        callback.onLinksMetadata(result);
    }

    private static LinksMetadata parseMetadata(String url) throws Exception {

        Connection connection = Jsoup.connect(url);
        connection.userAgent("Scramble");
        Document document = connection.get();

        String title = parseTitle(document);
        String description = parseDescription(document);
        String image = parseImage(document);
        LinksMetadata metadata = new LinksMetadata();
        metadata.setTitle(title);
        metadata.setDescription(description);
        metadata.setImage(image);

        return metadata;
    }

    /*
     * Title Parsing :
     * Following checks will be conducted if the previous
     * check is null or empty :
     * 1. Meta text having "og:title" key
     * 2. Html "title" tag
     *
     */

    private static String parseTitle(Document document) {

        Elements elements = document.select("meta[property=og:title]");
        if (elements != null && !elements.attr("content").isEmpty()) {
            return elements.attr("content");
        }

        return document.title();
    }

    /*
     * Description Parsing :
     * Following checks will be conducted if the previous
     * check is null or empty :
     * 1. Meta text having "og:description" key
     * 2. Meta text having "description" key
     * 3. BodyText of HTML "p" tag
     *
     */

    private static String parseDescription(Document document) {

        Elements elements = document.select("meta[property=og:description]");
        if (elements != null && !elements.attr("content").isEmpty()) {
            return elements.attr("content");
        }

        elements = document.select("meta[name=description], meta[property=description]");
        if (elements != null && !elements.attr("content").isEmpty()) {
            return elements.attr("content");
        }

        Element element = document.select("p").first();
        if (element != null)
            return element.text();

        return null;
    }

    /*
     * Image Parsing :
     * Following checks will be conducted if the previous
     * check is null or empty :
     * 1. Html Image having "og:image" key
     *
     */

    private static String parseImage(Document document) {

        Elements imageElements = document.select("meta[property=og:image]");
        if (imageElements != null && !imageElements.attr("content").isEmpty()) {
            return imageElements.attr("content");
        }

        return null;
    }

    // Define an interface for the callback
    public interface LinksMetadataCallback {
        void onLinksMetadata(LinksMetadata metadata);
    }
}
