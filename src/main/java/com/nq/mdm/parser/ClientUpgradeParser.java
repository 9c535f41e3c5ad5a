/*
 * Builds a DownloadInfo from a ClientUpgrade document. Text is gathered from all chunks of an
 * element, emptied at every start tag and after every end tag, and copied untrimmed into the
 * matching field. Capture stops when a ClientIDInfo element closes.
 */
package com.nq.mdm.parser;

import com.nq.mdm.data.app.DownloadInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class ClientUpgradeParser extends DefaultHandler2 {

    private DownloadInfo info = null;
    private String text = "";
    private boolean inUpgrade = false;

    public final DownloadInfo getUpgradeInfo() {
        return this.info;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.inUpgrade) {
            // Chunks are joined, and the text is not trimmed.
            this.text = this.text + new String(ch, start, length);
        }
    }

    @Override
    public final void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Before a ClientUpgrade start tag, end tags are ignored, so info stays null.
        if(this.inUpgrade){
            if (localName.equals("LatestVersionCode")) {
                // The text is not trimmed, so a value such as " 12" throws NumberFormatException,
                // which is not caught here.
                this.info.versionCode = Integer.valueOf(this.text);
            } else if (localName.equals("Size")) {
                this.info.size = Integer.valueOf(this.text).intValue();
            } else if (localName.equals("UpdateURL")) {
                this.info.path = this.text;
            } else if (localName.equals("StoreURL")) {
                this.info.url = this.text;
            } else if (localName.equals("UpdateTipMsg")) {
                this.info.tipMsg = this.text;
            } else if (localName.equals("ClientIDInfo")) {
                this.inUpgrade = false;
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
        // Emptying at every start tag keeps a parent's leading text out of its first child's
        // value.
        this.text = "";
        if(localName.equals("ClientUpgrade")){
            this.info = new DownloadInfo();
            this.inUpgrade = true;
        }
    }
}
