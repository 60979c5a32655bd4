/*
 * Reads a small XML user profile with a pull parser and returns it as a UserInfo. An opening
 * response tag creates the object, and the email, nickname, enc_id and id tags inside it fill its
 * fields. Parsing returns as soon as the first response element closes. Empty input, a parse
 * error, or a document without a closing response tag gives null.
 */
package com.belnerix.bomtoon.lib.util;

import android.util.Log;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserXmlParser {

    private String xml;

    public UserXmlParser(String xml) {
        this.xml = xml;
    }

    public UserInfo parse() {
        // Null or empty input returns null without creating a parser.
        if (xml == null || xml.length() == 0)
            return null;

        UserInfo user = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            // Tag names match case-insensitively, and unknown tags are ignored.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        // Each opening response tag starts a new UserInfo, so fields read before
                        // it are dropped.
                        if (name.equalsIgnoreCase("response")) {
                            user = new UserInfo();
                        } else if (name.equalsIgnoreCase("email")) {
                            // A field tag seen before any response tag hits a null user; the
                            // exception is caught below and the method returns null.
                            user.email = xpp.nextText();
                        } else if (name.equalsIgnoreCase("nickname")) {
                            user.nickname = xpp.nextText();
                        } else if (name.equalsIgnoreCase("enc_id")) {
                            user.encryptedId = xpp.nextText();
                        } else if (name.equalsIgnoreCase("id")) {
                            user.id = xpp.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // For example, "<response><id>7</id></response>" returns a UserInfo with
                        // id "7" and the other fields null.
                        if (xpp.getName().equalsIgnoreCase("response")) {
                            return user;
                        }
                        break;
                }
                eventType= xpp.next();
            }
        } catch (Exception e) {
            // Any parser or data error is logged and reported as null rather than thrown.
            Log.d("XML", e.getLocalizedMessage());
            return null;
        }

        return null;
    }

    /**
     * An inner non-static class, so instances are tied to a parser instance; a field stays null
     * when its tag is absent.
     */
    public class UserInfo {
        public String nickname;
        public String email;
        public String id;
        public String encryptedId;
    }
}
