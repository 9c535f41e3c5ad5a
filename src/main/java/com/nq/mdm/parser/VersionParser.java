/*
 * Builds a VersionInfo from an update element. The buffer is emptied at every start tag and
 * gathers text only inside update. Each end tag copies the untrimmed buffer into version, build,
 * desc or url, and getVersionInfo stays null if no update element appears.
 */
package com.nq.mdm.parser;

import com.nq.mdm.data.app.VersionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class VersionParser extends DefaultHandler2 {

    private VersionInfo info = null;
    private StringBuffer buffer = new StringBuffer();
    private boolean inUpdate = false;

    public final VersionInfo getVersionInfo() {
        return this.info;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.inUpdate) {
            String data = new String(ch, start, length);
            this.buffer.append(data);

        }
    }

    @Override
    public final void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (this.inUpdate) {
            if (localName.equals("lastedVersion")) {
                // Stored untrimmed, so any surrounding whitespace or newlines in the element stay
                // in the value.
                this.info.version = this.buffer.toString();
            } else if (localName.equals("lastedBuild")) {
                // The build defaults to -1 when parsing fails. For example, "12 " with a trailing
                // space is not trimmed, parseInt throws, and build becomes -1.
                int build = -1;
                try {
                    build = Integer.parseInt(this.buffer.toString());
                } catch (NumberFormatException e) { }
                this.info.build = build;
            } else if (localName.equals("desc")) {
                this.info.desc = this.buffer.toString();
            } else if (localName.equals("url")) {
                this.info.url = this.buffer.toString();
            } else if (localName.equals("update")) {
                this.inUpdate = false;
            }
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.buffer.delete(0, this.buffer.length());
        // Each update element replaces info with a new VersionInfo, so the last one in the
        // document is returned.
        if (localName.equals("update")) {
            this.info = new VersionInfo();
            this.inUpdate = true;
        }
    }
}
