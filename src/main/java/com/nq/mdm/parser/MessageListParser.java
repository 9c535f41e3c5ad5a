/*
 * Builds an ItemGroups of MessageItem entries from a MessageList document. Each Message start tag
 * creates an entry and adds it to the list at once, so later child end tags fill an entry that is
 * already listed. The buffer is emptied at every start tag and holds each leaf's full text,
 * trimmed when stored. The TotalCount attribute is trimmed and parsed into count.
 */
package com.nq.mdm.parser;

import android.text.TextUtils;

import com.nq.mdm.data.app.ItemGroups;
import com.nq.mdm.data.app.MessageItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class MessageListParser extends DefaultHandler2 {

    private ItemGroups list = null;
    /**
     * Null until the first Message start tag, so the child fields are expected only inside a
     * Message.
     */
    private MessageItem message;
    private StringBuffer buffer = new StringBuffer();
    private boolean inList = false;

    public final ItemGroups getMessageList() {
        return this.list;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.inList) {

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
        // There is no per-Message flag, so a field tag always writes to the most recently started
        // Message.
        if (this.inList) {
            if (localName.equals("MessageId")) {
                this.message.id = this.buffer.toString().trim();
            } else if (localName.equals("Date")) {
                this.message.date = this.buffer.toString().trim();
            } else if (localName.equals("From")) {
                this.message.type = this.buffer.toString().trim();
            } else if (localName.equals("Body")) {
                this.message.body = this.buffer.toString().trim();
            } else if (localName.equals("MessageStatus")) {
                this.message.readFlag = this.buffer.toString().trim();
            } else if (localName.equals("ResourceURI")) {
                this.message.resourceUri = this.buffer.toString().trim();
            } else if (localName.equals("Uuid")) {
                this.message.uuid = this.buffer.toString().trim();
            } else if (localName.equals("MessageList")) {
                this.inList = false;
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
        if (localName.equals("MessageList")) {
            this.list = new ItemGroups();
            this.inList = true;
            String totalCount = attributes.getValue("TotalCount");
            if (!TextUtils.isEmpty(totalCount)) {
                // A non-empty but non-numeric TotalCount throws NumberFormatException from
                // startElement.
                this.list.count = Integer.parseInt(totalCount.trim());
            }
        } else if (localName.equals("Message")) {
            this.message = new MessageItem();
            // The entry is listed at its start tag, so a Message missing some children stays in
            // the list with those fields unset.
            this.list.items.add(this.message);
        }
    }
}
