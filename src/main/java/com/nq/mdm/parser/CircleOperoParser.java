/*
 * Builds a HandlerGroup from a CircleOpero document. Each Item whose Name attribute matches one of
 * five values gets a new ConfigBlock in the matching HandlerGroup field, has its attributes
 * applied, and sets the matching CircleFlags flag. Later end tags are routed to that block until
 * the Item closes. Text keeps only the latest chunk and is emptied after every end tag inside
 * CircleOpero.
 */
package com.nq.mdm.parser;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.ConfigBlock;
import com.nq.mdm.policy.model.HandlerGroup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class CircleOperoParser extends DefaultHandler2 {

    /**
     * Null until a CircleOpero start tag; each Item section writes one of its five block fields.
     */
    private HandlerGroup circleOpero = null;
    /**
     * Shares the section flags with the end-tag logic; in the shown code an Item clears its flag
     * before the next one can set another.
     */
    private CircleFlags flags = new CircleFlags(this);
    private String text = "";
    private boolean inCircleOpero = false;

    /**
     * Maps one child element's untrimmed text into the block's info. Period, IntevalFre and Status
     * go through MdmUtils.parseIntOrNegative, ValidDay and OnNetBeg are stored as strings, and any
     * other name is ignored.
     */
    private void applyCircleField(ConfigBlock strategy, String localName) {
        if (localName.equals("Period")) {
            strategy.info.period = MdmUtils.parseIntOrNegative(this.text);
        } else if (localName.equals("ValidDay")) {
            strategy.info.validDay = this.text;
        } else if (localName.equals("OnNetBeg")) {
            strategy.info.onNetBeg = this.text;
        } else if (localName.equals("IntevalFre")) {
            strategy.info.intervalFrequency = MdmUtils.parseIntOrNegative(this.text);
        } else if (localName.equals("Status")) {
            strategy.info.status = MdmUtils.parseIntOrNegative(this.text);
        }
    }

    /**
     * DownVersion sets the name only when present. Actived enables only for the exact,
     * case-sensitive string "true"; any other present value disables, and an absent one leaves
     * enabled unchanged.
     */
    private static void applyCircleAttributes(ConfigBlock strategy, Attributes attributes) {
        if (attributes.getValue("DownVersion") != null) {
            strategy.name = attributes.getValue("DownVersion");
        }
        if (attributes.getValue("Actived") != null) {
            if (attributes.getValue("Actived").equals("true")) {
                strategy.enabled = true;
            } else {
                strategy.enabled = false;
            }
        }
    }

    public final HandlerGroup getCircleOpero() {
        return this.circleOpero;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.inCircleOpero) {
            // Each chunk replaces the last, so an element whose text arrives in two chunks keeps
            // only the second.
            this.text = new String(ch, start, length);
        }
    }

    @Override
    public final void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (this.inCircleOpero) {
            // The flags are tested in a fixed order, and the branch whose section is open receives
            // every end tag until its Item closes.
            if (this.flags.inNetStraCircle) {
                if (!localName.equals("Item")) {
                    applyCircleField(this.circleOpero.onnet, localName);
                } else {
                    this.flags.inNetStraCircle = false;
                }
            } else if (this.flags.inContactsCircle) {
                if (!localName.equals("Item")) {
                    applyCircleField(this.circleOpero.backupContact, localName);
                } else {
                    this.flags.inContactsCircle = false;
                }
            } else if (this.flags.inCallRecordCircle) {
                if (!localName.equals("Item")) {
                    applyCircleField(this.circleOpero.backupCall, localName);
                } else {
                    this.flags.inCallRecordCircle = false;
                }
            } else if (this.flags.inSmsCircle) {
                if (!localName.equals("Item")) {
                    applyCircleField(this.circleOpero.backupSms, localName);
                } else {
                    this.flags.inSmsCircle = false;
                }
            } else if (this.flags.inScanCircle) {
                if (!localName.equals("Item")) {
                    applyCircleField(this.circleOpero.scan, localName);
                } else {
                    this.flags.inScanCircle = false;
                }
            } else if (localName.equals("CircleOpero")) {
                this.inCircleOpero = false;
            }
            // Emptying text keeps an element with no character data from reusing the previous
            // element's value.
            this.text = "";
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("CircleOpero")) {
            this.circleOpero = new HandlerGroup();
            this.inCircleOpero = true;
        } else if (localName.equals("Item")) {
            // getValue("Name") is called for every Item. An Item with no Name attribute yields
            // null here, and calling equals on it throws NullPointerException.
            if (attributes.getValue("Name").equals("OnNetStraCircle")) {
                this.flags.inNetStraCircle = true;
                this.circleOpero.onnet = new ConfigBlock();
                applyCircleAttributes(this.circleOpero.onnet, attributes);
            } else if (attributes.getValue("Name").equals("BackuContactsCircle")) {
                this.flags.inContactsCircle = true;
                this.circleOpero.backupContact = new ConfigBlock();
                applyCircleAttributes(this.circleOpero.backupContact, attributes);
            } else if (attributes.getValue("Name").equals("BackupCallRecordCircle")) {
                this.flags.inCallRecordCircle = true;
                this.circleOpero.backupCall = new ConfigBlock();
                applyCircleAttributes(this.circleOpero.backupCall, attributes);
            } else if (attributes.getValue("Name").equals("BackupShortMessageCircle")) {
                this.flags.inSmsCircle = true;
                this.circleOpero.backupSms = new ConfigBlock();
                applyCircleAttributes(this.circleOpero.backupSms, attributes);
            } else if (attributes.getValue("Name").equals("ScanStra")) {
                this.flags.inScanCircle = true;
                this.circleOpero.scan = new ConfigBlock();
                applyCircleAttributes(this.circleOpero.scan, attributes);
            }
        }
    }
}
