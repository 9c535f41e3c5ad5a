/*
 * Builds the XML body of a device-management request by streaming elements through one
 * XmlSerializer into a StringWriter. A subclass implements buildXml, normally calling
 * beginRequest, then a chosen set of the public write section methods, then endRequest. The
 * section methods read request parameters from data.values or data.items and read device facts
 * from Android system services, DeviceConstants and DeviceUtil. Every method writes at the
 * serializer's current position, so the order of calls is the order of elements in the XML, and
 * each opened tag must be closed in nesting order. toBytes runs buildXml and prefixes the UTF-8
 * bytes with their length for sending.
 */
package com.nq.mdm.request;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Xml;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.knox.ipc.IDeviceControl;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.util.AppUtils;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPrefs;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

public abstract class XmlRequestBuilder {

    /**
     * Read only by writeDeviceUpdate, where the value 3102 appends an extra hardware and software
     * block; it stays 0 until setRequestType is called.
     */
    private int requestType;
    protected Context context;
    /**
     * Shared by every write method and bound to writer in both constructors; a builder produces
     * one document, since a serializer cannot start a second one after endDocument.
     */
    public XmlSerializer serializer = Xml.newSerializer();
    /**
     * Collects everything the serializer emits; nothing in this class clears it, so it holds the
     * whole document built so far.
     */
    public StringWriter writer;

    /**
     * Request parameters; stays null with the context-only constructor, so any section method that
     * reads data.values or data.items needs the two-argument constructor.
     */
    protected RequestData data;

    /**
     * If setOutput fails, the stack trace is printed and the builder is still created, but its
     * serializer has no output.
     */
    public XmlRequestBuilder(Context context) {
        this.context = context;
        writer = new StringWriter();
        try {
            serializer.setOutput(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same wiring as the context-only constructor, plus the request data that the parameter-driven
     * sections read.
     */
    public XmlRequestBuilder(RequestData data, Context context) {
        this.data = data;
        this.context = context;
        writer = new StringWriter();
        try {
            serializer.setOutput(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get SIM carrier.
     * @throws IOException
     */
    private void writeCarrier() throws IOException {
        // Picks one of three fixed labels by the leading digits of the subscriber ID; a null ID or
        // a prefix that matches none of the branches writes an empty Mcnc element. For example, an
        // ID beginning "46001" selects the second label.
        serializer.startTag(null, "Mcnc");
        String subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSubscriberId();
        String carrier = "";
        if (subscriberId != null) {
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")
                    || subscriberId.startsWith("46007")) {
                carrier = "\u4e2d\u56fd\u79fb\u52a8";
            } else if (subscriberId.startsWith("46001")) {
                carrier = "\u4e2d\u56fd\u8054\u901a";
            } else if (subscriberId.startsWith("46003")) {
                carrier = "\u4e2d\u56fd\u7535\u4fe1";
            }
        }
        serializer.text(String.valueOf(carrier));
        serializer.endTag(null, "Mcnc");
    }

    private void writeBluetoothInfo() throws IOException {
        serializer.startTag(null, "BluetoothInfo");
        // BluetoothInfo is always sent as an empty element.
        serializer.text("");
        serializer.endTag(null, "BluetoothInfo");
    }

    private void writeCameraInfo() throws IOException {
        serializer.startTag(null, "CameraInfo");
        serializer.text(DeviceUtil.getCameraInfo(context));
        serializer.endTag(null, "CameraInfo");
    }

    private void writeRomTotal() throws IOException {
        serializer.startTag(null, "RomTotal");
        // Total data-partition size is block count times block size. Because blockSize is a long,
        // the product is computed in long arithmetic and does not overflow int on large storage;
        // for example 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, passed to
        // formatFileSize as a readable size string.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        serializer.text(String.valueOf(Formatter.formatFileSize(context, stat.getBlockCount() * blockSize)));
        serializer.endTag(null, "RomTotal");
    }

    private void writeRomAvailable() throws IOException {
        serializer.startTag(null, "RomAvailable");
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        // Same calculation as writeRomTotal but with the blocks still available, so the value is
        // free space on the data partition rather than capacity.
        serializer.text(String.valueOf(Formatter.formatFileSize(context, stat.getAvailableBlocks() * blockSize)));
        serializer.endTag(null, "RomAvailable");
    }

    private void writeRamAvailable() throws IOException {
        serializer.startTag(null, "RamAvailable");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo object in place; availMem is in bytes and is
        // formatted like the ROM values.
        activityManager.getMemoryInfo(memoryInfo);
        serializer.text(String.valueOf(Formatter.formatFileSize(context, memoryInfo.availMem)));
        serializer.endTag(null, "RamAvailable");
    }

    private void writeRamTotal() throws IOException {
        serializer.startTag(null, "RamTotal");
        // Unlike RamAvailable, the total is written exactly as DeviceUtil returns it, without
        // formatFileSize.
        serializer.text(String.valueOf(DeviceUtil.getTotalMemory(context)));
        serializer.endTag(null, "RamTotal");
    }

    private void writeCpuInfo() throws IOException {
        serializer.startTag(null, "CpuInfo");
        // Build.CPU_ABI is the primary native ABI string of the build.
        serializer.text(String.valueOf(Build.CPU_ABI));
        serializer.endTag(null, "CpuInfo");
    }

    private void writeMaker() throws IOException {
        serializer.startTag(null, "Maker");
        serializer.text(String.valueOf(DeviceConstants.manufacturer));
        serializer.endTag(null, "Maker");
    }

    private void writeLang() throws IOException {
        serializer.startTag(null, "Lang");
        serializer.text(String.valueOf(MdmUtils.getLanguageCode()));
        serializer.endTag(null, "Lang");
    }

    /**
     * Write client operating system information.
     * @throws IOException
     */
    private void writeClientOs() throws IOException {
        serializer.startTag(null, "ClientOS");
        // Fixed OS code "1"; writeMobileIdInfo writes its own ClientOS element with the text
        // "Android" instead.
        serializer.text("1");
        serializer.endTag(null, "ClientOS");
    }

    /**
     * Write information of sdcard
     * @throws IOException
     */
    private void writeSdCard() throws IOException {
        serializer.startTag(null, "SdAvailable");
        // Prefers the external SD card path and falls back to the default card path; if both are
        // null the element is written empty instead of a size.
        String availablePath = DeviceUtil.getExternalSdCardPath();
        if (availablePath == null) {
            availablePath = DeviceUtil.getSdCardPath();
        }
        serializer.text(String.valueOf(availablePath == null ? ""
                : Formatter.formatFileSize(context, DeviceUtil.getAvailableSize(availablePath))));
        serializer.endTag(null, "SdAvailable");

        serializer.startTag(null, "SdTotal");
        // The path is looked up again here, independently of the SdAvailable lookup above, with
        // the same fallback and empty-on-null rule.
        String totalPath = DeviceUtil.getExternalSdCardPath();
        if (totalPath == null) {
            totalPath = DeviceUtil.getSdCardPath();
        }
        serializer.text(String.valueOf(totalPath == null ? ""
                : Formatter.formatFileSize(context, DeviceUtil.getTotalSize(totalPath))));
        serializer.endTag(null, "SdTotal");

        serializer.startTag(null, "SdID");
        serializer.text(String.valueOf(DeviceUtil.getSdCardCid()));
        serializer.endTag(null, "SdID");
    }

    private void writeRoaming() throws IOException {
        serializer.startTag(null, "Roaming");
        // String.valueOf turns a missing setting into the text "null" instead of an empty element.
        String roaming = Settings.System.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING);

        serializer.text(String.valueOf(roaming));
        serializer.endTag(null, "Roaming");
    }

    private void writeBattery() throws IOException {
        serializer.startTag(null, "Battery");

        // Battery wraps two children, the level from DeviceUtil and a charging flag.
        serializer.startTag(null, "BatteryLevel");
        serializer.text(String.valueOf(DeviceUtil.getBatteryLevel(context)));
        serializer.endTag(null, "BatteryLevel");

        serializer.startTag(null, "BatteryState");
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything; a missing status extra gives -1.
        int status = context.getApplicationContext().registerReceiver(null, filter).getIntExtra("status", -1);
        // 2 = charging, 5 = full
        boolean charging = status == 2 || status == 5;
        // Any status other than the two listed, including the -1 default, is reported as "0".
        serializer.text(String.valueOf(charging ? "1" : "0"));// 1充电
        serializer.endTag(null, "BatteryState");

        serializer.endTag(null, "Battery");
    }

    private void writeJailed() throws IOException {
        serializer.startTag(null, "Jailed");
        serializer.text(String.valueOf(DeviceUtil.getRootFlag()));
        serializer.endTag(null, "Jailed");
    }

    private void writeKnoxFlag(IDeviceControl mdmControl, String tag, int contralId) throws RemoteException,
            IOException {
        // The support query runs before the tag is opened, so a RemoteException here leaves no
        // half-written element for this tag.
        boolean supported = mdmControl.isFeatureSupported(contralId);
        serializer.startTag(null, tag);
        serializer.text(supported ? "1" : "0");
        serializer.endTag(null, tag);
    }

    private void writeSpecialTypeFlag() throws IOException {
        serializer.startTag(null, "SpecialTypeFlag");
        serializer.text(String.valueOf(DeviceUtil.getDeviceType(context)));
        serializer.endTag(null, "SpecialTypeFlag");
    }

    private void writeClientIp() throws IOException {
        serializer.startTag(null, "ClientIP");
        // The address is passed straight to the serializer, unlike most fields here, which go
        // through String.valueOf.
        serializer.text(DeviceUtil.getIpAddress());
        serializer.endTag(null, "ClientIP");
    }

    private void writeImsi() throws IOException {
        serializer.startTag(null, "Imsi");
        serializer.text(String.valueOf(DeviceUtil.getImsi(context)));
        serializer.endTag(null, "Imsi");
    }

    private void writeWifiMac() throws IOException {
        serializer.startTag(null, "WifiMac");
        serializer.text(String.valueOf(DeviceUtil.getMacAddress(context)));
        serializer.endTag(null, "WifiMac");
    }

    private void writeOsVersion() throws IOException {
        serializer.startTag(null, "OSVersion");
        serializer.text(String.valueOf(DeviceConstants.osVersion));
        serializer.endTag(null, "OSVersion");
    }

    private void writeModel() throws IOException {
        serializer.startTag(null, "Model");
        serializer.text(String.valueOf(DeviceConstants.deviceModel));
        serializer.endTag(null, "Model");
    }

    private void writeBootUp() throws IOException {
        serializer.startTag(null, "BootUp");
        serializer.text(String.valueOf(DeviceUtil.getUptime()));
        serializer.endTag(null, "BootUp");
    }

    private void writeBtMac() throws IOException {
        serializer.startTag(null, "BtMac");
        // Defaults to an empty address; it stays empty when the device has no Bluetooth adapter or
        // the adapter reports an empty address.
        String mac = "";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            mac = adapter.getAddress();
            if (TextUtils.isEmpty(mac))
                mac = "";
        }
        serializer.text(String.valueOf(mac));
        serializer.endTag(null, "BtMac");
    }

    private void writeEcid() throws IOException {
        serializer.startTag(null, "Ecid");
        // Ecid is always sent as an empty element.
        serializer.text("");
        serializer.endTag(null, "Ecid");
    }

    /**
     * Returns the complete request XML; toBytes treats a null return as "no request" and returns
     * null itself.
     */
    public abstract String buildXml();

    /**
     * Must be called before buildXml reaches writeDeviceUpdate for the type to change what that
     * section writes.
     */
    public final void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * The element is always written; its text is the stored value when the key exists and is
     * non-null, otherwise empty, so the receiver sees a stable set of tags.
     */
    protected final void writeValue(ContentValues values, String key) throws IOException {
        serializer.startTag(null, key);
        if (values.containsKey(key) && values.getAsString(key) != null) {
            serializer.text(values.getAsString(key));
        } else {
            serializer.text("");
        }
        serializer.endTag(null, key);
    }

    /**
     * Writes the operation header: tenant from shared preferences, optional client user, flow
     * number from the request, and fixed -1 placeholders for Timezone and Result. Needs data to be
     * non-null.
     */
    public final void writeOperId(boolean withoutClientUid) throws IOException {
        serializer.startTag(null, "OperID");

        serializer.startTag(null, "TenantID");
        SharedPrefs prefs = SharedPrefs.getInstance();
        // The preferences singleton is initialised with this context on every call before it is
        // read.
        prefs.init(context);
        serializer.text(String.valueOf(prefs.getString("TenantID")));
        serializer.endTag(null, "TenantID");

        serializer.startTag(null, "ClientUID");

        // With withoutClientUid set, or when user_id is absent, ClientUID is written empty instead
        // of being left out.
        if (!withoutClientUid && data.values.containsKey("user_id")) {
            serializer.text(data.values.getAsString("user_id"));
        } else {
            serializer.text("");
        }

        serializer.endTag(null, "ClientUID");

        serializer.startTag(null, "FlowNum");
        // A missing flow number gives an empty FlowNum; writePush, by contrast, writes "null" in
        // that case.
        if (data.values.containsKey("flow_num_key")) {
            serializer.text(String.valueOf(data.values.getAsString("flow_num_key")));
        } else {
            serializer.text("");
        }
        serializer.endTag(null, "FlowNum");

        serializer.startTag(null, "Timezone");
        serializer.text(String.valueOf(-1));
        serializer.endTag(null, "Timezone");

        serializer.startTag(null, "Result");
        serializer.text(String.valueOf(-1));
        serializer.endTag(null, "Result");

        serializer.endTag(null, "OperID");

    }

    /**
     * 移动终端网络身份证信息
     * @throws IOException
     */
    public final void writeMobileIdInfo() throws IOException {
        // Writes the identity block in a fixed order: OS type and name, screen class, model, OS
        // version, root flag, IMEI, Wi-Fi MAC, IMSI, serial number, IP and device-type flag.
        serializer.startTag(null, "MobileIDInfo");

        serializer.startTag(null, "ClientOSType");
        serializer.text("1");
        serializer.endTag(null, "ClientOSType");

        serializer.startTag(null, "ClientOS");
        serializer.text("Android");
        serializer.endTag(null, "ClientOS");

        serializer.startTag(null, "ModelType");
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout. For example, a tablet reporting
        // SCREENLAYOUT_SIZE_LARGE (3) or XLARGE (4) is written as 2, while NORMAL (2) or SMALL (1)
        // is written as 1.
        int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // 2 for large screens and up, 1 otherwise
        boolean isSufficientlyLarge = screenSize != Configuration.SCREENLAYOUT_SIZE_UNDEFINED
                && screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        AppLogger.info("DeviceUtil", "screenLayout:" + screenLayout + ",screenLayout & 15:" + screenSize);
        serializer.text(String.valueOf(isSufficientlyLarge ? 2 : 1));
        serializer.endTag(null, "ModelType");

        writeModel();
        writeOsVersion();
        writeJailed();

        serializer.startTag(null, "Imei");
        TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null, for example without telephony, which is replaced by an
        // empty string.
        String imei = tele.getDeviceId();
        if (imei == null) {
            imei = "";
        }
        serializer.text(String.valueOf(imei));
        serializer.endTag(null, "Imei");

        writeWifiMac();
        writeImsi();

        serializer.startTag(null, "SN");
        serializer.text(String.valueOf(DeviceUtil.getSerialNumber()));
        serializer.endTag(null, "SN");

        writeClientIp();
        writeSpecialTypeFlag();

        serializer.endTag(null, "MobileIDInfo");
    }

    /**
     * 终端信息
     * @throws IOException
     */
    public final void writeMobileInfo() throws IOException {
        // Writes the full hardware snapshot in a fixed order; here available ROM comes before
        // total ROM, the reverse of the block in writeDeviceUpdate.
        serializer.startTag(null, "MobileInfo");

        writeModel();
        writeMaker();
        writeCpuInfo();
        writeRamTotal();
        writeRamAvailable();
        writeRomAvailable();
        writeRomTotal();
        writeSdCard();
        writeCameraInfo();
        writeBluetoothInfo();
        writeWifiMac();
        writeCarrier();
        writeEcid();

        writeBtMac();
        writeBootUp();
        writeSpecialTypeFlag();
        writeRoaming();
        writeBattery();

        serializer.endTag(null, "MobileInfo");
    }

    /**
     * 终端软件信息
     * @throws IOException
     */
    public final void writeClientSoftInfo() throws IOException {
        // Writes three nested groups, Mobile, Client and SysPlat, inside ClientSoftInfo; writeLang
        // runs twice, so a Lang element appears in both Mobile and Client.
        serializer.startTag(null, "ClientSoftInfo");

        serializer.startTag(null, "Mobile");

        serializer.startTag(null, "MobileNum");
        TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null when the number is unknown, which is sent as an empty
        // string.
        String mobileNum = tele.getLine1Number();
        if (mobileNum == null) {
            mobileNum = "";
        }
        serializer.text(String.valueOf(mobileNum));
        serializer.endTag(null, "MobileNum");

        serializer.startTag(null, "AllowUnkownSource");
        // The setting's raw string is sent; a missing value becomes the text "null".
        String canInstallFromUnknownSources = Settings.System.getString(context.getContentResolver(),
                Settings.Global.INSTALL_NON_MARKET_APPS);
        serializer.text(String.valueOf(canInstallFromUnknownSources));
        serializer.endTag(null, "AllowUnkownSource");

        writeLang();

        serializer.startTag(null, "Country");
        serializer.text(String.valueOf(Locale.getDefault().getCountry()));
        serializer.endTag(null, "Country");

        serializer.startTag(null, "SmsCenter");
        // SmsCenter, like SubCoopID and ServerIP below, is always the fixed placeholder -1.
        serializer.text(String.valueOf(-1));
        serializer.endTag(null, "SmsCenter");

        serializer.startTag(null, "CellID");
        serializer.text(String.valueOf(DeviceUtil.getCellId(context)));
        serializer.endTag(null, "CellID");

        serializer.startTag(null, "APN");
        serializer.text(String.valueOf(DeviceUtil.getNetworkInfo2(context)));
        serializer.endTag(null, "APN");

        serializer.endTag(null, "Mobile");

        serializer.startTag(null, "Client");

        writeLang();

        serializer.startTag(null, "SubCoopID");
        serializer.text(String.valueOf(-1));
        serializer.endTag(null, "SubCoopID");

        serializer.startTag(null, "ServerIP");
        serializer.text(String.valueOf(-1));
        serializer.endTag(null, "ServerIP");

        serializer.endTag(null, "Client");

        serializer.startTag(null, "SysPlat");

        writeClientOs();

        serializer.startTag(null, "EditionID");
        // EditionID is the app's version code as returned by AppUtils.
        serializer.text(String.valueOf(AppUtils.getAppVersionCode(context, Context.class)));
        serializer.endTag(null, "EditionID");

        serializer.startTag(null, "FirmwareVer");
        // FirmwareVer repeats the same OS version string that writeOsVersion writes as OSVersion.
        serializer.text(String.valueOf(DeviceConstants.osVersion));// 固件版本：操作系统版本
        serializer.endTag(null, "FirmwareVer");

        serializer.startTag(null, "BasebandVer");
        serializer.text(String.valueOf(DeviceUtil.getBasebandVersion()));
        serializer.endTag(null, "BasebandVer");

        serializer.startTag(null, "KernelVer");
        serializer.text(String.valueOf(DeviceUtil.getKernelVersion()));
        serializer.endTag(null, "KernelVer");

        serializer.startTag(null, "BuildNumber");
        serializer.text(String.valueOf(DeviceConstants.buildDisplay));
        serializer.endTag(null, "BuildNumber");

        serializer.endTag(null, "SysPlat");
        serializer.endTag(null, "ClientSoftInfo");
    }

    /**
     * 移动终端网络身份证信息
     * @throws IOException
     */
    public final void writeClientIdInfo() throws IOException {
        // Username and password come from data.values; a missing key is written as the text "null"
        // because of String.valueOf.
        serializer.startTag(null, "ClientIDInfo");

        serializer.startTag(null, "UserName");
        serializer.text(String.valueOf(data.values.getAsString("user_name_key")));
        serializer.endTag(null, "UserName");

        serializer.startTag(null, "UserPassword");
        serializer.text(String.valueOf(data.values.getAsString("user_password_key")));
        serializer.endTag(null, "UserPassword");

        serializer.endTag(null, "ClientIDInfo");
    }

    /**
     * Header that includes ClientUID from user_id when that key is present.
     */
    public final void writeOperIdWithUser() throws IOException {
        writeOperId(false);
    }

    /**
     * Header whose ClientUID is always empty, whatever data.values holds.
     */
    public final void writeOperIdWithoutUser() throws IOException {
        writeOperId(true);
    }

    /**
     * ClientOS is always written; every other child appears only when its key exists in
     * data.values. Integer fields use getAsInteger, so a value that cannot be converted prints as
     * "null".
     */
    public final void writeAppInfo() throws IOException {
        serializer.startTag(null, "AppInfo");

        writeClientOs();

        ContentValues cv = data.values;
        if (cv.containsKey("Class")) {
            serializer.startTag(null, "Class");
            serializer.text(String.valueOf(cv.getAsString("Class")));
            serializer.endTag(null, "Class");
        }

        if (cv.containsKey("CateId")) {
            // When CateId is present, OSVersion is written just before it, so a category query
            // also carries the OS version.
            writeOsVersion();

            serializer.startTag(null, "CateId");
            serializer.text(cv.getAsInteger("CateId") + "");
            serializer.endTag(null, "CateId");
        }

        if (cv.containsKey("SearchWord")) {
            serializer.startTag(null, "SearchWord");
            serializer.text(String.valueOf(cv.getAsString("SearchWord")));
            serializer.endTag(null, "SearchWord");
        }

        if (cv.containsKey("StartIdx")) {
            serializer.startTag(null, "StartIdx");
            serializer.text(cv.getAsInteger("StartIdx") + "");
            serializer.endTag(null, "StartIdx");
        }

        if (cv.containsKey("RowNum")) {
            serializer.startTag(null, "RowNum");
            serializer.text(cv.getAsInteger("RowNum") + "");
            serializer.endTag(null, "RowNum");
        }

        if (cv.containsKey("AppId")) {
            serializer.startTag(null, "AppId");
            serializer.text(cv.getAsInteger("AppId") + "");
            serializer.endTag(null, "AppId");
        }

        if (cv.containsKey("Status")) {
            serializer.startTag(null, "Status");
            serializer.text(cv.getAsInteger("Status") + "");
            serializer.endTag(null, "Status");
        }

        if (cv.containsKey("Filter")) {
            serializer.startTag(null, "Filter");
            serializer.text(cv.getAsInteger("Filter") + "");
            serializer.endTag(null, "Filter");
        }

        serializer.endTag(null, "AppInfo");
    }

    /**
     * Wraps the Status value from data.values; a missing key is written as "null".
     */
    public final void writeDeviceAdmin() throws IOException {
        serializer.startTag(null, "DeviceAdmin");

        serializer.startTag(null, "Status");
        serializer.text(String.valueOf(data.values.getAsString("Status")));
        serializer.endTag(null, "Status");

        serializer.endTag(null, "DeviceAdmin");
    }

    /**
     * Each optional group is switched on by the presence of a marker key in data.values: Battery,
     * WifiTolKB, longitude_key, Jailed, BootUp and ClientIP. For Battery, Jailed and BootUp only
     * presence matters, and the value written is read live from the device. OSVersion and
     * SpecialTypeFlag are always written.
     */
    public final void writeDeviceUpdate() throws IOException {
        serializer.startTag(null, "DeviceUpdate");

        ContentValues cv = data.values;
        if (cv.containsKey("Battery")) {
            writeBattery();
        }

        if (cv.containsKey("WifiTolKB")) {
            // NetTraffic is gated on WifiTolKB but also reads Date and CeluarTolKB, which then
            // print "null" if they are absent.
            serializer.startTag(null, "NetTraffic");

            serializer.startTag(null, "Date");
            serializer.text(String.valueOf(cv.getAsString("Date")));
            serializer.endTag(null, "Date");

            serializer.startTag(null, "WifiTolKB");
            serializer.text(cv.getAsInteger("WifiTolKB") + "");
            serializer.endTag(null, "WifiTolKB");

            serializer.startTag(null, "CeluarTolKB");
            serializer.text(cv.getAsInteger("CeluarTolKB") + "");
            serializer.endTag(null, "CeluarTolKB");

            serializer.endTag(null, "NetTraffic");
        }

        if (cv.containsKey("longitude_key")) {
            // DeviceLocation is gated on longitude_key; latitude is read without its own check,
            // and FlowNum falls back to empty.
            serializer.startTag(null, "DeviceLocation");

            serializer.startTag(null, "Longitude");
            serializer.text(String.valueOf(data.values.getAsString("longitude_key")));
            serializer.text("");
            serializer.endTag(null, "Longitude");

            serializer.startTag(null, "Latitude");
            serializer.text(String.valueOf(data.values.getAsString("latitude_key")));
            serializer.endTag(null, "Latitude");

            serializer.startTag(null, "FlowNum");
            if (data.values.containsKey("flow_num_key")) {
                serializer.text(String.valueOf(data.values.getAsString("flow_num_key")));
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "FlowNum");

            serializer.endTag(null, "DeviceLocation");
        }

        if (cv.containsKey("Jailed")) {
            writeJailed();
        }

        if (cv.containsKey("BootUp")) {
            writeBootUp();
        }

        // The ClientIP marker brings in a whole network and security block: IP, IMSI, SIM-changed
        // flag, SD card, roaming, signal placeholder and encryption flag.
        if (cv.containsKey("ClientIP")) {
            writeClientIp();
            writeImsi();
            serializer.startTag(null, "SimChanged");
            // SimChanged defaults to "0" when the request does not supply it.
            if (cv.containsKey("SimChanged")) {
                serializer.text(cv.getAsInteger("SimChanged") + "");
            } else {
                serializer.text("0");
            }
            serializer.endTag(null, "SimChanged");

            writeSdCard();
            writeRoaming();

            serializer.startTag(null, "SignalStrength");
            serializer.text(String.valueOf(-1));
            serializer.endTag(null, "SignalStrength");

            // Encryption is reported as 1 only on Honeycomb or later, when this app's device-admin
            // receiver is active and storage encryption is activating or in one of the active
            // states; in every other case it is 0.
            int encryption = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (dpm.isAdminActive(new ComponentName(context, DeviceManagerReceiver.class))) {
                    int status = dpm.getStorageEncryptionStatus();
                    if (status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING
                            || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
                            || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY
                            || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER) {
                        encryption = 1;
                    }
                }
            }
            serializer.startTag(null, "EncryptionStatus");
            serializer.text(String.valueOf(encryption));
            serializer.endTag(null, "EncryptionStatus");
        }

        writeOsVersion();

        writeSpecialTypeFlag();

        // The SamsungSafe element is opened before the try and closed after the catch, so it is
        // written even when binding fails or bindMdmService returns false; it then holds only the
        // flags written before the failure, or none.
        if (DeviceUtil.isEnterpriseDevice(context)) {
            serializer.startTag(null, "SamsungSafe");
            try {
                MAMApp app = (MAMApp) context.getApplicationContext();
                if (app.bindMdmService()) {
                    IDeviceControl mdmControl = app.getMdmService().getAdminService();
                    // Each call passes a feature id to the bound admin service and writes its
                    // answer as 1 or 0 under the given tag, in this fixed order.
                    writeKnoxFlag(mdmControl, "Bluetooth", 2);
                    writeKnoxFlag(mdmControl, "Camera", 4);
                    writeKnoxFlag(mdmControl, "MicroPhone", 5);
                    writeKnoxFlag(mdmControl, "Wifi", 3);
                    writeKnoxFlag(mdmControl, "NFC", 6);
                    writeKnoxFlag(mdmControl, "SDCard", 1);
                    writeKnoxFlag(mdmControl, "GPS", 7);
                    writeKnoxFlag(mdmControl, "Roaming", 10);
                }
            } catch (Exception e) {
                AppLogger.debug("Request:SAMSUNG SAFE SUPPORT ERROR", e.toString());
            }
            serializer.endTag(null, "SamsungSafe");
        }

        // For request type 3102 the update also carries the hardware fields and a full
        // ClientSoftInfo. BootUp can then appear twice when the BootUp marker is also set.
        if (requestType == 3102) {
            writeModel();
            writeMaker();
            writeCpuInfo();
            writeRamTotal();
            writeRamAvailable();
            writeRomTotal();
            writeRomAvailable();
            writeCameraInfo();
            writeBluetoothInfo();
            writeWifiMac();
            writeCarrier();
            writeEcid();

            writeBtMac();
            writeBootUp();
            writeClientSoftInfo();
        }

        serializer.endTag(null, "DeviceUpdate");
    }

    /**
     * cmd, FlowNum and Result are read without presence checks, so a missing key is written as
     * "null".
     */
    public final void writePush() throws IOException {
        serializer.startTag(null, "Push");

        serializer.startTag(null, "cmd");
        serializer.text(data.values.getAsInteger("cmd") + "");
        serializer.endTag(null, "cmd");

        serializer.startTag(null, "FlowNum");
        serializer.text(String.valueOf(data.values.getAsString("flow_num_key")));
        serializer.endTag(null, "FlowNum");

        serializer.startTag(null, "Result");
        serializer.text(data.values.getAsInteger("Result") + "");
        serializer.endTag(null, "Result");

        serializer.endTag(null, "Push");
    }

    /**
     * The version text comes from the OnNetStraCircle key and is empty when that key is missing or
     * null.
     */
    public final void writeOnNetStraCircle() throws IOException {
        serializer.startTag(null, "OnNetStraCircle");
        serializer.startTag(null, "Version");
        if (data.values.getAsString("OnNetStraCircle") != null) {
            serializer.text(String.valueOf(data.values.getAsString("OnNetStraCircle")));
        } else {
            serializer.text("");
        }
        serializer.endTag(null, "Version");
        serializer.endTag(null, "OnNetStraCircle");
    }

    /**
     * Each of the three strategy fields falls back to empty text when its key is missing or null.
     */
    public final void writeNetRequest() throws IOException {
        serializer.startTag(null, "NetRequest");

        serializer.startTag(null, "CircleOpero");
        if (data.values.getAsString("circle_opero_key") != null) {
            serializer.text(String.valueOf(data.values.getAsString("circle_opero_key")));
        } else {
            serializer.text("");
        }
        serializer.endTag(null, "CircleOpero");

        serializer.startTag(null, "AppliStra");
        if (data.values.getAsString("appli_stra_key") != null) {
            serializer.text(String.valueOf(data.values.getAsString("appli_stra_key")));
        } else {
            serializer.text("");
        }
        serializer.endTag(null, "AppliStra");

        serializer.startTag(null, "BackupStra");
        if (data.values.getAsString("backup_stra_key") != null) {
            serializer.text(String.valueOf(data.values.getAsString("backup_stra_key")));
        } else {
            serializer.text("");
        }
        serializer.endTag(null, "BackupStra");

        serializer.endTag(null, "NetRequest");
    }

    /**
     * 触发应用告警请求
     * @throws IOException
     */
    public final void writeAppliWarn() throws IOException {
        // Writes one Item per warning in data.items; a null or empty list gives an empty AppliWarn
        // element.
        serializer.startTag(null, "AppliWarn");

        List<AppWarnItem> list = data.items;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AppWarnItem item = list.get(i);

                serializer.startTag(null, "Item");
                // The ID attribute is the 1-based position in the list, so the third warning gets
                // ID "3". It must be set right after startTag, before any child, because the
                // serializer accepts attributes only before content.
                serializer.attribute(null, "ID", new StringBuilder(String.valueOf(i + 1)).toString());

                serializer.startTag(null, "StraName");
                // The item's strategy name goes here, and itemStrategyName is written under the
                // same tag name inside FiveItem.
                serializer.text(new StringBuilder(String.valueOf(item.strategyName)).toString());
                serializer.endTag(null, "StraName");

                serializer.startTag(null, "FiveItem");

                serializer.startTag(null, "StraName");
                serializer.text(new StringBuilder(String.valueOf(item.itemStrategyName)).toString());
                serializer.endTag(null, "StraName");

                serializer.startTag(null, "Name");
                serializer.text(new StringBuilder(String.valueOf(item.name)).toString());
                serializer.endTag(null, "Name");

                serializer.startTag(null, "VersionCode");
                serializer.text(new StringBuilder(String.valueOf(item.versionCode)).toString());
                serializer.endTag(null, "VersionCode");

                serializer.startTag(null, "VersionName");
                serializer.text(new StringBuilder(String.valueOf(item.versionName)).toString());
                serializer.endTag(null, "VersionName");

                serializer.startTag(null, "PublicKey");
                serializer.text(new StringBuilder(String.valueOf(item.publicKey)).toString());
                serializer.endTag(null, "PublicKey");

                serializer.endTag(null, "FiveItem");

                serializer.startTag(null, "BehaviorTime");
                serializer.text(new StringBuilder(String.valueOf(item.behaviorTime)).toString());
                serializer.endTag(null, "BehaviorTime");

                serializer.startTag(null, "Level");
                serializer.text(new StringBuilder(String.valueOf(item.level)).toString());
                serializer.endTag(null, "Level");

                serializer.startTag(null, "Class");
                serializer.text(new StringBuilder(String.valueOf(item.className)).toString());
                serializer.endTag(null, "Class");

                serializer.startTag(null, "Index");
                serializer.text(new StringBuilder(String.valueOf(item.index)).toString());
                serializer.endTag(null, "Index");

                serializer.startTag(null, "StraResult");
                serializer.text(new StringBuilder(String.valueOf(item.strategyResult)).toString());
                serializer.endTag(null, "StraResult");

                serializer.endTag(null, "Item");
            }
        }

        serializer.endTag(null, "AppliWarn");
    }

    /**
     * 应用列表信息
     * @throws IOException
     */
    public final void writeAppList() throws IOException {
        // Builds the list of installed non-system packages, then turns it into app records before
        // any XML is written.
        List<String> packages = MdmUtils.getNonSystemPackages(context);
        List<AppInfoItem> list = MdmUtils.toAppInfoRecords(context, packages);

        serializer.startTag(null, "AppList");
        if (list != null) {
            // TotalCount is the list size, which includes any null entries that the loop below
            // skips; like every attribute, it is set before the first child.
            serializer.attribute(null, "TotalCount", new StringBuilder(String.valueOf(list.size())).toString());
            for (AppInfoItem item : list) {
                if (item != null) {
                    serializer.startTag(null, "App");
                    serializer.startTag(null, "PackageName");
                    serializer.text(new StringBuilder(String.valueOf(item.packageName)).toString());
                    serializer.endTag(null, "PackageName");

                    serializer.startTag(null, "Name");
                    serializer.text(new StringBuilder(String.valueOf(item.name)).toString());
                    serializer.endTag(null, "Name");

                    serializer.startTag(null, "VersionName");
                    serializer.text(new StringBuilder(String.valueOf(item.versionName)).toString());
                    serializer.endTag(null, "VersionName");

                    serializer.startTag(null, "VersionCode");
                    serializer.text(new StringBuilder(String.valueOf(item.versionCode)).toString());
                    serializer.endTag(null, "VersionCode");

                    serializer.startTag(null, "Size");
                    serializer.text(new StringBuilder(String.valueOf(item.size)).toString());
                    serializer.endTag(null, "Size");

                    // 1 安装
                    serializer.startTag(null, "Status");
                    // Every listed app is written with the fixed Status "1".
                    serializer.text("1");
                    serializer.endTag(null, "Status");

                    serializer.endTag(null, "App");
                }
            }
        } else {
            // When no record list is returned, the element is still written with TotalCount "0"
            // and no children.
            serializer.attribute(null, "TotalCount", "0");
        }
        serializer.endTag(null, "AppList");
    }

    /**
     * Must be called first: it writes the XML declaration with UTF-8 encoding and no standalone
     * flag, then opens the Request root.
     */
    public final void beginRequest() throws IOException {
        serializer.startDocument("UTF-8", null);
        serializer.startTag(null, "Request");
    }

    /**
     * Must be called last; endDocument finishes the output, closing any tags still open and
     * flushing the serializer to writer.
     */
    public final void endRequest() throws IOException {
        serializer.endTag(null, "Request");
        serializer.endDocument();
    }

    /**
     * 获取命令字节
     * @return 命令字节
     */
    public final byte[] toBytes() {
        // Result is null both when buildXml returns null and when UTF-8 encoding fails.
        byte[] b = null;
        try {
            final String xmlString = buildXml();
            if (xmlString != null) {
                // The prefix counts encoded bytes, not characters; for example, a 10-character
                // string containing one CJK character encodes to 12 bytes, so the prefix says 12.
                byte[] xmlBytes = xmlString.getBytes("UTF-8");
                AppLogger.info("Request", "Length:" + xmlBytes.length);
                byte[] len = MdmUtils.intToBytesLE(xmlBytes.length);

                for (int i = 0; i < len.length; i++) {
                    AppLogger.info("Request", "Length->byte" + i + ":[" + len[i] + "]");
                }
                // The frame is the little-endian length from MdmUtils.intToBytesLE followed by the
                // XML bytes, joined by MdmUtils.concatBytes.
                return MdmUtils.concatBytes(MdmUtils.intToBytesLE(xmlBytes.length), xmlBytes);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return b;
    }

}
