/*
 * Builds a PolicyBundle from an AppliStra document. Each Item becomes an AppEntry that is appended
 * when the Item closes. Inside WhiteList or BlackList, an App with Type 1 builds a ProfileEntry
 * and one with Type 2 builds a Stats; applyPkgField or applyActionField fills it and files it
 * under the list whose flag is set. Text gathers every chunk since the last start tag and is
 * emptied after each end tag inside AppliStra.
 */
package com.nq.mdm.parser;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.AppEntry;
import com.nq.mdm.data.app.ProfileEntry;
import com.nq.mdm.data.app.Stats;
import com.nq.mdm.policy.model.PolicyBundle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class StrategyParser extends DefaultHandler2 {

    private Stats actionStrategy = null;
    private AppEntry item = null;
    private PolicyBundle group = null;
    private ProfileEntry pkgStrategy = null;
    private String text = "";
    /**
     * Cleared at each start tag, so the first chunk after a tag replaces the text and later chunks
     * append to it.
     */
    private boolean hasText = false;
    private boolean inActionApp = false;
    private boolean inBlackList = false;
    private boolean inGroup = false;
    private boolean inPkgApp = false;
    private boolean inWhiteList = false;

    // SP: 1 = black list, 2 = white list
    private void applyActionField(String localName, int SP) {
        // Level, Class and ExcuteAction are trimmed and parsed into total, success and failure.
        // ExcuteDescribe is kept untrimmed.
        if (localName.equals("Level")) {
            this.actionStrategy.total = MdmUtils.parseIntOrNegative(this.text.trim());
        } else if (localName.equals("Class")) {
            this.actionStrategy.success = MdmUtils.parseIntOrNegative(this.text.trim());
        } else if (localName.equals("ExcuteAction")) {
            this.actionStrategy.failure = MdmUtils.parseIntOrNegative(this.text.trim());
        } else if (localName.equals("ExcuteDescribe")) {
            this.actionStrategy.label = this.text;
        } else if (localName.equals("App")) {
            this.inActionApp = false;
            switch (SP) {
                case 1:
                    this.item.blackList.actionApps.add(this.actionStrategy);
                    return;
                case 2:
                    this.item.whiteList.actionApps.add(this.actionStrategy);
                    return;
                default:
                    return;
            }
        }
    }

    // SP: 1 = black list, 2 = white list
    private void applyPkgField(String localName, int SP) {
        // PkgName, Name and ExcuteDescribe are stored untrimmed, and only ExcuteAction is parsed
        // into a number.
        if (localName.equals("PkgName")) {
            this.pkgStrategy.key = this.text;
        } else if (localName.equals("Name")) {
            this.pkgStrategy.label = this.text;
        } else if (localName.equals("ExcuteAction")) {
            this.pkgStrategy.level = MdmUtils.parseIntOrNegative(this.text.trim());
        } else if (localName.equals("ExcuteDescribe")) {
            this.pkgStrategy.icon = this.text;
        } else if (localName.equals("App")) {
            this.inPkgApp = false;
            switch (SP) {
                case 1:
                    this.item.blackList.pkgApps.add(this.pkgStrategy);
                    return;
                case 2:
                    this.item.whiteList.pkgApps.add(this.pkgStrategy);
                    return;
                default:
                    return;
            }
        }
    }

    public final PolicyBundle getGroup() {
        return this.group;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.inGroup) {
            if (this.hasText) {
                this.text = String.valueOf(this.text) + new String(ch, start, length);
            } else {
                this.text = new String(ch, start, length);
            }
            this.hasText = true;
        }
    }

    @Override
    public final void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (this.inGroup) {
            // The Item-level names are tested before the list routing, so an App child named, say,
            // Period writes the AppEntry and not the App entry.
            if (localName.equals("DownVersion")) {
                this.group.label = this.text;
            } else if (localName.equals("StraName")) {
                this.item.strategyName = this.text;
            } else if (localName.equals("StraID")) {
                this.item.strategyId = MdmUtils.parseIntOrNegative(this.text.trim());
            } else if (localName.equals("Period")) {
                this.item.period = MdmUtils.parseIntOrNegative(this.text.trim());
            } else if (localName.equals("ValidDay")) {
                this.item.validDay = this.text;
            } else if (localName.equals("OnNetBeg")) {
                this.item.onNetBeg = this.text;
            } else if (localName.equals("OnNetEnd")) {
                this.item.onNetEnd = this.text;
            } else if (localName.equals("WhiteList")) {
                this.inWhiteList = false;
            } else if (localName.equals("BlackList")) {
                this.inBlackList = false;
            } else if (localName.equals("Item")) {
                // The same AppEntry object is appended on each Item end tag; a new one is made
                // only at the next Item start tag.
                this.group.entries.add(this.item);
            } else if (localName.equals("AppliStra")) {
                this.inGroup = false;
            } else if (this.inWhiteList) {
                if (this.inPkgApp) {
                    applyPkgField(localName, 2);
                } else if (this.inActionApp) {
                    applyActionField(localName, 2);
                }
            } else if (this.inBlackList) {
                if (this.inPkgApp) {
                    applyPkgField(localName, 1);
                } else if (this.inActionApp) {
                    applyActionField(localName, 1);
                }
            }
            this.text = "";
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.hasText = false;
        if (localName.equals("AppliStra")) {
            this.group = new PolicyBundle();
            this.inGroup = true;
        } else if (localName.equals("Item")) {
            this.item = new AppEntry();
        } else if (localName.equals("WhiteList")) {
            this.inWhiteList = true;
        } else if (localName.equals("BlackList")) {
            this.inBlackList = true;
        } else if (localName.equals("App")) {
            // A missing Type makes parseInt(null) throw NumberFormatException. A Type other than 1
            // or 2 sets neither flag, so that App's children are ignored.
            if (Integer.parseInt(attributes.getValue("Type")) == 1) {
                this.pkgStrategy = new ProfileEntry();
                this.inPkgApp = true;
            } else if (Integer.parseInt(attributes.getValue("Type")) == 2) {
                this.actionStrategy = new Stats();
                this.inActionApp = true;
            }
        }
    }
}
