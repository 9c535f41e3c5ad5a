/*
 * Builds a Restrictions object from a Report document. The SClass, RClass, DClass and Apk elements
 * are each read from their attributes and appended to separate lists. Rating and Reviews fill
 * single fields. The text of Report, ScanId, Note, Reason and Advice goes into string fields. Text
 * is gathered untrimmed and emptied at every start tag and after every end tag.
 */
package com.nq.mdm.parser;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.Credential;
import com.nq.mdm.data.app.ErrorInfo;
import com.nq.mdm.data.app.Range;
import com.nq.mdm.data.app.Restrictions;
import com.nq.mdm.data.app.ScheduleRule;
import com.nq.mdm.data.app.Status;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class ReportParser extends DefaultHandler2 {

    private Restrictions report = null;
    private String text = "";
    private boolean inReport = false;

    public final Restrictions getReport() {
        return this.report;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Captured everywhere, with no scope flag; chunks are appended until the next tag.
        this.text = this.text + new String(ch, start, length);
    }

    @Override
    public final void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (localName.equals("Report")) {
            this.report.name = this.text;
        } else if (localName.equals("ScanId")) {
            this.report.description = this.text;
        } else if (localName.equals("Note")) {
            this.report.version = this.text;
        } else if (localName.equals("Reason")) {
            this.report.md5 = this.text;
        } else if (localName.equals("Advice")) {
            this.report.url = this.text;
        }
        this.text = "";
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.text = "";
        if (localName.equals("Report")) {
            // The child elements below write into this object, so they are expected inside a
            // Report element.
            this.report = new Restrictions();
        } else if (localName.equals("SClass")) {
            ErrorInfo sClass = new ErrorInfo();
            sClass.code = MdmUtils.parseIntOrNegative(attributes.getValue("ID"));
            sClass.message = attributes.getValue("text");
            this.report.wifiList.add(sClass);
            AppLogger.info("CloundReportParser", "sClassList_sClass_id:" + sClass.code);
            AppLogger.info("CloundReportParser", "sClassList_sClass_text:" + sClass.message);
        } else if (localName.equals("RClass")) {
            Credential rClass = new Credential();
            // RClass maps ID to type, text to account and Advice to password; ID goes through
            // MdmUtils.parseIntOrNegative.
            rClass.type = MdmUtils.parseIntOrNegative(attributes.getValue("ID"));
            rClass.account = attributes.getValue("text");
            rClass.password = attributes.getValue("Advice");
            this.report.vpnList.add(rClass);
            AppLogger.info("CloundReportParser", "rClassList_rClass_id:" + rClass.type);
            AppLogger.info("CloundReportParser", "rClassList_rClass_text:" + rClass.account);
            AppLogger.info("CloundReportParser", "rClassList_rClass_advice:" + rClass.password);
        } else if (localName.equals("DClass")) {
            Status dClass = new Status();
            dClass.code = MdmUtils.parseIntOrNegative(attributes.getValue("ID"));
            dClass.message = attributes.getValue("text");
            this.report.apnList.add(dClass);
            // The size is read after the add, so the first DClass is logged with index 1.
            AppLogger.info("CloundReportParser", "dClassList_dClass" + this.report.apnList.size() + "_id:" + dClass.code);
            AppLogger.info("CloundReportParser", "dClassList_dClass" + this.report.apnList.size() + "_text:" + dClass.message);
        } else if (localName.equals("Apk")) {
            ScheduleRule scheduleRule = new ScheduleRule();
            scheduleRule.startHour = MdmUtils.parseIntOrNegative(attributes.getValue("rclass"));
            scheduleRule.endHour = MdmUtils.parseIntOrNegative(attributes.getValue("dclass"));
            scheduleRule.label = attributes.getValue("virusName");
            scheduleRule.days = MdmUtils.parseIntOrNegative(attributes.getValue("wanted"));
            // Boolean.parseBoolean gives true only for "true" in any letter case; a missing
            // attribute or any other value gives false.
            scheduleRule.enabled = Boolean.parseBoolean(attributes.getValue("systemApp"));
            scheduleRule.priority = MdmUtils.parseIntOrNegative(attributes.getValue("security"));
            scheduleRule.description = attributes.getValue("pkgName");
            scheduleRule.flags = MdmUtils.parseIntOrNegative(attributes.getValue("serverId"));
            this.report.customList.add(scheduleRule);
        } else if (localName.equals("Rating")) {
            Range rating = new Range();
            rating.min = MdmUtils.parseIntOrNegative(attributes.getValue("score"));
            rating.max = MdmUtils.parseIntOrNegative(attributes.getValue("cntUniq"));
            // Each Rating replaces the previous one, so the last Rating in the document wins.
            this.report.limits = rating;
        } else if (localName.equals("Reviews")) {
            this.report.path = attributes.getValue("cnt");
        }
    }
}
