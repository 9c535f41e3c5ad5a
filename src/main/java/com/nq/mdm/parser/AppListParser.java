/*
 * Builds one Category of AppInfo entries from an AppList XML document fed through a SAX parser.
 * startElement empties the text buffer and creates the Category, each AppInfo and its screenshot
 * list. characters records text only inside AppList. endElement copies each child element's text
 * into the current AppInfo and appends that entry when its App element closes. All of this state
 * lives in instance fields, and only an AppList start tag replaces the result that getAppList
 * returns.
 */
package com.nq.mdm.parser;

import android.text.TextUtils;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.Category;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class AppListParser extends DefaultHandler2 {

    /**
     * Null until an AppList start tag arrives; each AppList start replaces it with a new Category,
     * so getAppList returns the last one seen.
     */
    private Category appList = null;
    /**
     * The entry being filled. A new one is made at each App start tag, and it joins the list only
     * when its App end tag arrives.
     */
    private AppInfo app = null;
    /**
     * Holds all text since the most recent start tag of any element, because startElement empties
     * it; the free-text fields read it.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Holds only the latest characters chunk and is emptied after every end tag inside AppList;
     * the short and numeric fields read it.
     */
    private String text = "";
    /**
     * inAppList gates both text capture and end-tag handling; inApp decides whether an end tag is
     * an entry field or the list's own close.
     */
    private boolean inApp = false;
    private boolean inAppList = false;

    public final Category getAppList() {
        return this.appList;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.inAppList) {
            this.text = new String(ch, start, length);
            this.buffer.append(this.text);

        }
    }

    @Override
    public final void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (this.inAppList) {
            if (this.inApp) {
                if (localName.equals("AppId")) {
                    // Unlike VersionCode and the other guarded integers, a non-numeric or empty
                    // AppId throws NumberFormatException out of the handler, which ends the parse.
                    this.app.appId = Integer.parseInt(this.text.trim());
                } else if (localName.equals("Title")) {
                    // Free-text fields read the whole buffer, so they stay intact when split across
                    // chunks; the short fields read only the last chunk.
                    this.app.title = this.buffer.toString().trim();
                } else if (localName.equals("Icon")) {
                    this.app.icon = this.buffer.toString().trim();
                } else if (localName.equals("Category")) {
                    this.app.category = this.text.trim();
                } else if (localName.equals("Rating")) {
                    this.app.rating = this.text.trim();
                } else if (localName.equals("CreateDate")) {
                    this.app.createDate = this.text.trim();
                } else if (localName.equals("UpdateDate")) {
                    this.app.updateDate = this.text.trim();
                } else if (localName.equals("Status")) {
                    this.app.status = MdmUtils.parseIntOrNegative(this.text.trim());
                } else if (localName.equals("Developer")) {
                    this.app.developer = this.buffer.toString().trim();
                } else if (localName.equals("Version")) {
                    this.app.version = this.text.trim();
                } else if (localName.equals("VersionCode")) {
                    // A bad value is printed and skipped, leaving versionCode as the AppInfo
                    // already had it. For example, an empty VersionCode element gives text "", and
                    // parseInt("") throws.
                    try {
                        this.app.versionCode = Integer.parseInt(this.text.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localName.equals("Class")) {
                    try {
                        this.app.appClass = Integer.parseInt(this.text.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localName.equals("IsInputKnox")) {
                    try {
                        this.app.flags = Integer.parseInt(this.text.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localName.equals("Size")) {
                    this.app.size = MdmUtils.parseIntOrNegative(this.text.trim());
                } else if (localName.equals("RequiredOS")) {
                    this.app.requiredOS = this.text.trim();
                } else if (localName.equals("Description")) {
                    this.app.description = this.buffer.toString().trim();
                } else if (localName.equals("NewFeature")) {
                    this.app.newFeature = this.buffer.toString().trim();
                } else if (localName.equals("Image")) {
                    // Each Image adds one entry to the list that the ScreenShots start tag created
                    // for this app.
                    this.app.screenShots.add(this.buffer.toString().trim());
                } else if (localName.equals("URL")) {
                    this.app.url = this.buffer.toString().trim();
                } else if (localName.equals("PackageName")) {
                    this.app.packageName = this.buffer.toString().trim();
                } else if (localName.equals("WifiDownload")) {
                    try {
                        this.app.wifiDownload = Integer.parseInt(this.text.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localName.equals("AppConfig")) {
                    this.app.appConfig = this.buffer.toString().trim();
                } else if (localName.equals("App")) {
                    // The finished entry is appended here, so list order follows document order.
                    this.appList.items.add(this.app);
                    this.inApp = false;
                }
            } else if (localName.equals("AppList")) {
                this.inAppList = false;
            }
            // Emptying text means an element with no character data reads "" instead of the
            // previous element's value.
            this.text = "";
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing on every start tag leaves the buffer holding just the text of the leaf element
        // about to close.
        this.buffer.delete(0, this.buffer.length());
        if (localName.equals("AppList")) {
            this.appList = new Category();
            // The TotalCount attribute is stored in total; an absent or empty attribute leaves id
            // unset, and a non-numeric one throws NumberFormatException.
            String totalCount = attributes.getValue("TotalCount");
            if (!TextUtils.isEmpty(totalCount)) {
                this.appList.total = Integer.valueOf(Integer.parseInt(totalCount));
            }
            this.inAppList = true;
        } else if (localName.equals("App")) {
            this.app = new AppInfo();
            this.inApp = true;
        } else {
            if (localName.equals("ScreenShots")) {
                // A fresh list for each ScreenShots element replaces whatever list the current
                // AppInfo held.
                this.app.screenShots = new ArrayList();
            }
        }
    }
}
