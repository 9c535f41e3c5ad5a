/*
 * Builds a request packet from a header for the given command id, followed by the caller's
 * payload. The header is written from a fresh RequestStatus as command id, retry count, error type
 * and result code, in that order, each converted by MdmUtils.intToBytesLE. Both lengths are logged
 * before MdmUtils.concatBytes joins the header and payload.
 */
package com.nq.mdm.util;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.request.RequestStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * build a request data packet.
 */
public final class PacketBuilder {

    public static byte[] buildPacket(int cmdID, byte[] otherBytes) throws IOException {
        // Only the id is passed in; the other three header values are whatever RequestStatus sets
        // for this command.
        RequestStatus requestStatus = new RequestStatus(cmdID);
        byte[] headerBytes = null;
        ByteArrayOutputStream outStream = null;
        outStream = new ByteArrayOutputStream();
        // put CMD_ID
        outStream.write(MdmUtils.intToBytesLE(requestStatus.commandId));
        // put RETRY_TIMES
        outStream.write(MdmUtils.intToBytesLE(requestStatus.retryTimes));
        // put ERROR_TYPE
        outStream.write(MdmUtils.intToBytesLE(requestStatus.errorType));
        // put RESULT_CODE
        outStream.write(MdmUtils.intToBytesLE(requestStatus.resultCode));
        headerBytes = outStream.toByteArray();
        if (headerBytes != null) {
            AppLogger.info("Request", "Head_Len:" + headerBytes.length);
        }
        int errorType = requestStatus.errorType;
        int retryTimes = requestStatus.retryTimes;
        if (otherBytes != null) {
            AppLogger.info("Request", "Other_Len:" + otherBytes.length);
        }
        return MdmUtils.concatBytes(headerBytes, otherBytes);
    }
}
