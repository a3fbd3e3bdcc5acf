/*
 * Reads res/xml/app_config.xml on each parse call. It copies the name and value of every
 * preference element into its own AppPreferences, which getPreferences hands out.
 */
package com.telvaren.zxsq.commons.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.telvaren.zxsq.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取 res/xml/app_config.xml 中的 preference 配置
 *
 */

public class AppConfigXmlParser {

    private final AppPreferences prefs = new AppPreferences();

    public AppPreferences getPreferences() {
        return prefs;
    }

    public void parse(Context context) {
        XmlResourceParser xml = context.getResources().getXml(R.xml.app_config);
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only preference start tags that carry both attributes are kept. A repeated name
                // overwrites the earlier value, so the last one in the file wins.
                if (eventType == XmlPullParser.START_TAG && "preference".equals(xml.getName())) {
                    String name = xml.getAttributeValue(null, "name");
                    String value = xml.getAttributeValue(null, "value");
                    if (name != null && value != null) {
                        prefs.set(name, value);
                    }
                }
                eventType = xml.next();
            }
        } catch (Exception e) {
            LogUtil.e("app_config.xml: " + e);
        } finally {
            xml.close();
        }
    }
}
