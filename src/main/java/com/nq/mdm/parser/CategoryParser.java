/*
 * Builds a list of TypedValue entries from a Categories document, one per Category element, with
 * id going into kind and name into value. A new entry is created at each Category start tag and
 * appended at its end tag. Text is captured only inside Categories. getCategories stays null if no
 * Categories element appears.
 */
package com.nq.mdm.parser;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.TypedValue;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class CategoryParser extends DefaultHandler2 {

    private ArrayList categories = null;
    private TypedValue category = null;
    private StringBuffer buffer = new StringBuffer();
    private String text = "";
    private boolean inCategory = false;
    private boolean inCategories = false;

    public final ArrayList getCategories() {
        return this.categories;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Text outside Categories is dropped, so only elements inside it can be filled.
        if (this.inCategories) {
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
        if (this.inCategories) {
            if (this.inCategory) {
                if (localName.equals("id")) {
                    // The id reads only the last chunk, trimmed, through
                    // MdmUtils.parseIntOrNegative. The name reads the whole buffer, so split text
                    // stays whole.
                    this.category.kind = MdmUtils.parseIntOrNegative(this.text.trim());
                } else if (localName.equals("name")) {
                    this.category.value = this.buffer.toString().trim();
                } else if (localName.equals("Category")) {
                    // The entry is appended only on its end tag, so list order matches document
                    // order.
                    this.categories.add(this.category);
                    this.inCategory = false;
                }
            } else if (localName.equals("Categories")) {
                this.inCategories = false;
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
        this.buffer.delete(0, this.buffer.length());
        if (localName.equals("Categories")) {
            // Each Categories element starts a new list, replacing any earlier one.
            this.categories = new ArrayList();
            this.inCategories = true;
        } else if (localName.equals("Category")) {
            this.category = new TypedValue();
            this.inCategory = true;
        }
    }
}
