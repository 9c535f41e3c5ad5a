package com.nq.mdm.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nq.mdm.data.app.AppEntry;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.MessageItem;
import com.nq.mdm.data.app.ProfileEntry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MAMApp compiles
public class PacketParserTest {

    private static byte[] frame(int result, String xml) {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(20 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(1001).putInt(0).putInt(0).putInt(result).putInt(body.length).put(body).array();
    }

    @Test
    public void readsEveryBlockOfAFramedReply() throws Exception {
        DeviceProfile p = new PacketParser().parse(frame(1, "<?xml version='1.0' encoding='UTF-8' ?><Response>"
                + "<OperID><ClientUID>c9</ClientUID><FlowNum>7</FlowNum><Result>1</Result><DeviceStatus>1</DeviceStatus></OperID>"
                + "<NextAction><ActionCode>3110</ActionCode><FlowNum>42</FlowNum></NextAction>"
                + "<UserInfo><UserName>alice</UserName><DeviceName>Phone</DeviceName><UserDetail>T1</UserDetail><Name>Phone</Name></UserInfo>"
                + "<MapConfig><MapType>2</MapType><LocInterval>30</LocInterval></MapConfig>"
                + "<PushConfig><PushType>3</PushType><AppId>a</AppId><Server>127.0.0.1</Server><Port>9</Port></PushConfig>"
                + "<NetTraffic><WifiTolKB>10</WifiTolKB><CeluarTolKB>20</CeluarTolKB></NetTraffic>"
                + "<AppList TotalCount=\"5\"><App><AppId>101</AppId><Title>Mail</Title><Rating>4</Rating>"
                + "<Status>2</Status><URL>http://h/101.apk</URL></App><App><AppId>102</AppId><Title>Notes</Title></App></AppList>"
                + "<AppliStra><DownVersion>3</DownVersion><Item><StraName>s</StraName><BlackList>"
                + "<App Type=\"1\"><PkgName>com.bad</PkgName></App></BlackList></Item></AppliStra>"
                + "<CircleOpero><Item Name=\"ScanStra\" DownVersion=\"4\" Actived=\"true\"><Period>7</Period>"
                + "<ValidDay>1,2</ValidDay><OnNetBeg>2024-01-01 09:00:00</OnNetBeg><IntevalFre>60</IntevalFre></Item></CircleOpero>"
                + "<MessageList TotalCount=\"1\"><Message><MessageId>3</MessageId><From>1</From><Body>hi</Body>"
                + "<MessageStatus>0</MessageStatus><Uuid>u3</Uuid></Message></MessageList>"
                + "<ClientUpgrade><LatestVersionCode>100</LatestVersionCode><StoreURL>http%3A%2F%2Fh</StoreURL>"
                + "<UpdateTipMsg>new</UpdateTipMsg></ClientUpgrade>"
                + "<PushList><Push>{\"cmd\":[\"7\"]}</Push></PushList></Response>"));

        assertEquals(1, p.fileMeta.resultCode);
        assertEquals("c9", p.fileMeta.userId);
        assertEquals(1, p.fileMeta.deviceStatus);
        assertEquals(3110, p.limits.mode);
        assertEquals(42, p.limits.retryCount);
        assertEquals("alice", p.network.userName);
        assertEquals("Phone", p.network.deviceName);
        assertEquals(2, p.network.mode);
        assertEquals(30, p.network.authType);
        assertEquals(3, p.advert.pushType);
        assertEquals(9, p.advert.port);
        assertEquals(20, p.dimensions.cellularKb);
        assertEquals(5, p.group.total);
        assertEquals(2, p.group.items.size());
        assertEquals("http://h/101.apk", ((AppInfo) p.group.items.get(0)).url);
        assertEquals("3", p.token.label);
        assertEquals("com.bad", ((ProfileEntry) ((AppEntry) p.token.entries.get(0)).blackList.pkgApps.get(0)).key);
        assertEquals(7, p.deviceStatus.scan.info.period);
        assertNull(p.deviceStatus.onnet);
        MessageItem message = (MessageItem) p.itemGroups.items.get(0);
        assertEquals("3", message.id);
        assertEquals("0", message.readFlag);
        assertEquals(100, p.update.versionCode);
        assertEquals("http%3A%2F%2Fh", p.update.url);
        assertEquals("new", p.update.tipMsg);
        assertEquals("{\"cmd\":[\"7\"]}", p.items.get(0));
    }

    @Test
    public void headerResultStandsWhenTheBodyIsEmpty() throws Exception {
        DeviceProfile p = new PacketParser().parse(frame(93, ""));
        assertEquals(93, p.fileMeta.resultCode);
        assertNull(p.limits);
        assertNull(p.group);
    }
}
