package com.nq.mdm.parser;

import static org.junit.Assert.assertEquals;

import com.nq.mdm.data.app.VersionInfo;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VersionParserTest {

    private static VersionInfo parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        VersionParser parser = new VersionParser();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));
        return parser.getVersionInfo();
    }

    @Test
    public void readsTheUpdateReply() throws Exception {
        VersionInfo info = parse("<update><lastedVersion>2.1</lastedVersion><lastedBuild>7</lastedBuild>"
                + "<desc>fixes</desc><url>http://127.0.0.1/mdm/files/mdm.apk</url></update>");
        assertEquals("2.1", info.version);
        assertEquals(7, info.build);
        assertEquals("fixes", info.desc);
        assertEquals("http://127.0.0.1/mdm/files/mdm.apk", info.url);
    }
}
