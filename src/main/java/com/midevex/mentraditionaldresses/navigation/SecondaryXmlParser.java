/*
 * Parses the same way as PrimaryXmlParser.readApps but appends to Load_apps.bottomApps.
 */
package com.midevex.mentraditionaldresses.navigation;

/**
 * Reads the feed at a URL into the bottom grid's list; the format is that of {@link PrimaryXmlParser}.
 */
public class SecondaryXmlParser {

    public void parseXmlData(String url) throws Exception {
        PrimaryXmlParser.readApps(url, Load_apps.bottomApps);
    }
}
