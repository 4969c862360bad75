/*
 * Fetches an XML feed from a URL and appends one AppInfo per app element to a list. parseXmlData
 * fills Load_apps.topApps, and SecondaryXmlParser reuses readApps for the bottom list.
 */
package com.midevex.mentraditionaldresses.navigation;

import com.midevex.mentraditionaldresses.AppInfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the feed at a URL, {@code <apps>} holding one {@code <app>} per app with
 * {@code <appName>}, {@code <appUrl>} and {@code <imgUrl>}, into the top grid's list.
 */
public class PrimaryXmlParser {

    public void parseXmlData(String url) throws Exception {
        readApps(url, Load_apps.topApps);
    }

    /** Adds the feed's apps to the list; throws when the feed can't be fetched or read. */
    static void readApps(String url, List<AppInfo> apps) throws Exception {
        NodeList nodes;
        // The whole document is parsed inside the try, so the stream is closed before the loop. A
        // fetch or parse error propagates before anything is added, which leaves the list
        // unchanged.
        try (InputStream in = new URL(url).openStream()) {
            nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("app");
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Element app = (Element) nodes.item(i);
            AppInfo info = new AppInfo();
            info.setAppName(text(app, "appName"));
            info.setAppUrl(text(app, "appUrl"));
            info.setImgUrl(text(app, "imgUrl"));
            apps.add(info);
        }
    }

    private static String text(Element app, String tag) {
        // Takes the first matching descendant. When the tag is missing, item(0) is null and this
        // throws a NullPointerException.
        return app.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
