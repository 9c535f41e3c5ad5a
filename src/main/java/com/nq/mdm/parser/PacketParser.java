package com.nq.mdm.parser;

import android.util.Xml;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.Advert;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.Dimensions;
import com.nq.mdm.data.app.FileMeta;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.data.app.NetworkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads a reply packet into a DeviceProfile. The packet is framed like a request: four
 * little-endian ints (the result code in the fourth), a little-endian length and that many bytes
 * of UTF-8 XML; a bare XML body is accepted too. The header blocks (OperID, NextAction, UserInfo,
 * MapConfig, PushConfig, NetTraffic, PushList) are read here; each list block is handed whole to
 * its own sub-parser.
 */
public final class PacketParser extends DefaultHandler2 {

    private DeviceProfile profile;
    /** root tag of a list block → the sub-parser that reads it */
    private Map<String, DefaultHandler2> subParsers;
    private DefaultHandler2 current;
    private String currentRoot;
    private String block;
    private StringBuffer buffer = new StringBuffer();

    /**
     * @throws Exception when the packet is cut short or its XML is malformed
     */
    public final DeviceProfile parse(byte[] packet) throws Exception {
        profile = new DeviceProfile();
        profile.fileMeta = new FileMeta();
        String xml;
        if (packet.length > 0 && packet[0] == '<') {
            xml = new String(packet, "UTF-8");
        } else {
            profile.fileMeta.resultCode = MdmUtils.readIntLERange(packet, 12, 16);
            int length = packet.length >= 20 ? MdmUtils.readIntLERange(packet, 16, 20) : 0;
            xml = new String(packet, 20, length, "UTF-8");
        }
        if (xml.trim().length() == 0) {
            return profile;
        }

        AppListParser appList = new AppListParser();
        CategoryParser categories = new CategoryParser();
        CircleOperoParser circleOpero = new CircleOperoParser();
        StrategyParser strategy = new StrategyParser();
        MessageListParser messages = new MessageListParser();
        ClientUpgradeParser upgrade = new ClientUpgradeParser();
        ReportParser report = new ReportParser();
        subParsers = new HashMap<String, DefaultHandler2>();
        subParsers.put("AppList", appList);
        subParsers.put("Categories", categories);
        subParsers.put("CircleOpero", circleOpero);
        subParsers.put("AppliStra", strategy);
        subParsers.put("MessageList", messages);
        subParsers.put("ClientUpgrade", upgrade);
        subParsers.put("Report", report);

        Xml.parse(xml, this);

        profile.group = appList.getAppList();
        profile.entries = categories.getCategories();
        profile.deviceStatus = circleOpero.getCircleOpero();
        profile.token = strategy.getGroup();
        profile.itemGroups = messages.getMessageList();
        profile.update = upgrade.getUpgradeInfo();
        profile.restrictions = report.getReport();
        return profile;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (current == null && subParsers.containsKey(localName)) {
            current = subParsers.get(localName);
            currentRoot = localName;
        }
        if (current != null) {
            current.startElement(uri, localName, qName, attributes);
            return;
        }
        buffer.delete(0, buffer.length());
        if (block == null) {
            startBlock(localName);
        }
    }

    private void startBlock(String localName) {
        if (localName.equals("OperID")) {
            block = localName;
        } else if (localName.equals("NextAction")) {
            block = localName;
            profile.limits = new Limits();
        } else if (localName.equals("UserInfo") || localName.equals("MapConfig")) {
            block = localName;
            if (profile.network == null) {
                profile.network = new NetworkConfig();
            }
        } else if (localName.equals("PushConfig")) {
            block = localName;
            profile.advert = new Advert();
        } else if (localName.equals("NetTraffic")) {
            block = localName;
            profile.dimensions = new Dimensions();
        } else if (localName.equals("PushList")) {
            block = localName;
            profile.items = new ArrayList();
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        if (current != null) {
            current.characters(ch, start, length);
        } else if (block != null) {
            buffer.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        if (current != null) {
            current.endElement(uri, localName, qName);
            if (localName.equals(currentRoot)) {
                current = null;
            }
        } else if (block != null) {
            if (localName.equals(block)) {
                block = null;
            } else {
                applyField(localName, buffer.toString().trim());
            }
        }
    }

    private void applyField(String name, String text) {
        int number = MdmUtils.parseIntOrNegative(text);
        if (block.equals("OperID")) {
            if (name.equals("ClientUID")) {
                profile.fileMeta.userId = text;
            } else if (name.equals("FlowNum")) {
                profile.fileMeta.flowNum = text;
            } else if (name.equals("Result") && text.length() > 0) {
                profile.fileMeta.resultCode = number;
            } else if (name.equals("DeviceStatus")) {
                profile.fileMeta.deviceStatus = number;
            }
        } else if (block.equals("NextAction")) {
            // the next order's code, and its flow number that the order sends back
            if (name.equals("ActionCode")) {
                profile.limits.mode = number;
            } else if (name.equals("FlowNum")) {
                profile.limits.retryCount = number;
            }
        } else if (block.equals("UserInfo")) {
            if (name.equals("UserName")) {
                profile.network.userName = text;
                profile.network.host = text;
            } else if (name.equals("DeviceName")) {
                profile.network.deviceName = text;
            } else if (name.equals("UserDetail")) {
                profile.network.userDetail = text;
            } else if (name.equals("Name")) {
                profile.network.secret = text;
            }
        } else if (block.equals("MapConfig")) {
            // the map type and the location interval
            if (name.equals("MapType")) {
                profile.network.mode = number;
            } else if (name.equals("LocInterval")) {
                profile.network.authType = number;
            }
        } else if (block.equals("PushConfig")) {
            applyPushField(name, text, number);
        } else if (block.equals("NetTraffic")) {
            if (name.equals("WifiTolKB")) {
                profile.dimensions.wifiKb = number;
            } else if (name.equals("CeluarTolKB")) {
                profile.dimensions.cellularKb = number;
            }
        } else if (block.equals("PushList") && name.equals("Push")) {
            profile.items.add(text);
        }
    }

    private void applyPushField(String name, String text, int number) {
        Advert advert = profile.advert;
        if (name.equals("PushType")) {
            advert.pushType = number;
        } else if (name.equals("AppId")) {
            advert.appId = text;
        } else if (name.equals("UserName")) {
            advert.userName = text;
        } else if (name.equals("Password")) {
            advert.password = text;
        } else if (name.equals("Server")) {
            advert.server = text;
        } else if (name.equals("Port")) {
            advert.port = number;
        } else if (name.equals("PortNumber")) {
            advert.portNumber = number;
        } else if (name.equals("TcpPort")) {
            advert.tcpPort = number;
        }
    }
}
