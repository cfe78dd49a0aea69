/*
 * Stateless static helpers for chat strings: splitting a JID at its first '@', keeping only
 * allowed characters, finding links with a local regex or Android's Patterns.WEB_URL, reducing a
 * URL to its host, and labelling delivery status codes. No method depends on another or on shared
 * state.
 */
package zalvovo.xmpp.utils;

import android.util.Patterns;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    /**
     * Returns the part before the first '@', so "bob@host/res" gives "bob"; a string without '@'
     * comes back unchanged, and null stays null.
     */
    public static String removeDomain(String jid) {
        if (jid == null) {
            return null;
        }

        final int index = jid.indexOf('@');
        if (index >= 0) {
            return jid.substring(0, index);
        }
        return jid;
    }

    public static String[] splitDomain(String jid) {
        if (jid == null) {
            return null;
        }

        final int index = jid.indexOf('@');
        if (index >= 0) {
            // The domain half keeps its '@', so "bob@host" splits into "bob" and "@host".
            return new String[]{jid.substring(0, index), jid.substring(index)};
        }
        // Without an '@' the second slot is null, not empty.
        return new String[]{jid, null};
    }


    /**
     * Keeps only letters and digits by Character rules, so "Al-ice 2!" becomes "Alice2"; a null
     * name throws NullPointerException.
     */
    public static String cleanName(String name) {
        StringBuilder builder = new StringBuilder();
        for (Character character : name.toCharArray()){
            if (Character.isLetter(character) || Character.isDigit(character)){
                builder.append(character);
            }
        }
        return builder.toString();
    }

    public static String normalizePhoneNumber(String name) {
        return name.replaceAll("\\s", "");
    }

    public static ArrayList pullLinks(String text) {
        ArrayList links = new ArrayList();

        String regex = "\\(?\\b(http://|https://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }
        return links;
    }


    public static boolean isValidUrl(String text) {
        if(text == null){
            return false;
        }
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(text);
        // The else branch also accepts a URL inside other text, so "see example.com now" returns
        // true.
        if(m.matches()){
            return true;
        }else{
            try {
                if(m.find()){
                    String url = m.group();
                    return true;
                }
            }catch (Exception e){
            }
        }
        return false;
    }

    public static String getUrlFromString(String text) {
        String urlString;
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(text);
        try {
            if(m.find()){
                urlString = m.group();
                return urlString;
            }
        }catch (Exception e){
        }
        // With no URL found, the whole input is returned unchanged.
        return text;
    }

    public static String getBaseUrl(String url) {
        try {
            URL jsURL = new URL(url);
            String host = jsURL.getHost();
            if (host.startsWith("www.")) {
                host = host.substring("www.".length());
            }

            return  host;

        } catch (MalformedURLException e) {
        }
        return url;
    }

    public static String deliveryText(int deliveryStatus) {

        // Negative values map to ERROR, 0 to 3 to their labels, and anything above 3 to UNKNOWN.
        if (deliveryStatus <0){
            return "ERROR";
        } else if (deliveryStatus == 0) {
            return "UNSENT";
        } else if (deliveryStatus == 1) {
            return "SENT";
        } else if (deliveryStatus == 2) {
            return "DELIVERED";
        } else if(deliveryStatus == 3) {
            return "DISPLAYED";
        } else {
            return "UNKNOWN";
        }
    }
}
