/*
 * Turns a Baidu location into a fixed-width UTF-8 message, or builds a heartbeat that needs no
 * location, using the device code from Config. All three builders write the header, a
 * four-character operation code, a hard-coded length field and the device code padded to 14 with
 * 'F'. Location and check-in messages add a fourteen-digit time, a fix flag and both coordinates
 * in millionths of a degree with hemisphere letters. The location message then adds speed and
 * direction, while check-in adds a 40-byte address.
 */
package com.alnolin.g5.android.location.protocol;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.alnolin.g5.android.location.config.Config;
import com.alnolin.util.DateTimeUtils;
import com.alnolin.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * Builds G5 protocol messages. Each message starts with prefix, version and type,
 * and ends with "X" followed by CR LF.
 */
public class Request {
    private Context context;

    private static final String prefix = "G5";
    private static final int version = 10;
    private static final char type = 'A';

    public Request(Context context) {
        this.context = context;
    }

    public byte[] marshall(BDLocation location) {
        StringBuffer stringBuffer = new StringBuffer(128);
        stringBuffer.append(prefix);
        // version appends as the two characters "10", so the header is "G510A", five characters.
        stringBuffer.append(version);
        stringBuffer.append(type);

        // append message body
        stringBuffer.append("D001"); // operation
        // The length is not counted but fixed: header 5 + operation 4 + length 4 + device 14 +
        // time 14 + flag 1 + latitude 9 + longitude 10 + speed 4 + direction 3 + "X00" 3 = 71, so
        // every field must keep its width.
        stringBuffer.append("0071"); // total message length
        stringBuffer.append(StringUtils.fillup(
                Config.getInstance(context).getDeviceCode(), 14, 'F'));
        stringBuffer.append(DateTimeUtils.transform(location.getTime(),
                "yyyy-M-d H:m:s", "yyyyMMddHHmmss"));
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            stringBuffer.append("A");
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            stringBuffer.append("N");
        } else {
            stringBuffer.append("V");
        }

        // Degrees are scaled and rounded to whole millionths, and formatDouble drops the sign. For
        // example, -33.8688 gives "33868800" followed by "S", and 180 degrees of longitude needs
        // all nine digits.
        String latitude = formatDouble(location.getLatitude() * 1000000d, 8);
        String longitude = formatDouble(location.getLongitude() * 1000000d, 9);
        stringBuffer.append(latitude);
        if (location.getLatitude() >= 0.0) {//N for north, S for south
            stringBuffer.append("N");
        } else {
            stringBuffer.append("S");
        }
        stringBuffer.append(longitude);
        if (location.getLongitude() >= 0.0) {//E for east, W for west
            stringBuffer.append("E");
        } else {
            stringBuffer.append("W");
        }


        float speed = location.getSpeed();
        // Speed is written in tenths and capped: 45.3 gives 453 and then "0453", while anything
        // above 999 becomes 9999.
        float alterSpeed = speed > 999 ? 9999 : speed * 10;
        stringBuffer.append(formatDouble(alterSpeed, 4));
        // The cast truncates before abs, so 270.8 gives 270 and -5.5 gives 5, padded to three
        // digits.
        int direction = Math.abs((int) location.getDirection());
        stringBuffer.append(formatInt(direction, 3));


        stringBuffer.append("X00");
        // UTF-8 is supported on every Java platform, so this empty array is returned only if
        // getBytes fails.
        byte[] bytes = new byte[0];
        try {
            bytes = stringBuffer.toString().getBytes("utf-8");
            // The last two bytes are always the two '0' characters of "X00". They are replaced by
            // LF and CR, so the message ends with X, CR, LF.
            bytes[bytes.length - 1] = 10;
            bytes[bytes.length - 2] = 13;
        } catch (UnsupportedEncodingException e) {
        }

        return bytes;
    }

    public byte[] marshallHeartbeat() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prefix);
        stringBuffer.append(version);
        stringBuffer.append(type);

        // append message body
        stringBuffer.append("D000"); // operation
        // Heartbeat length: header 5 + operation 4 + length 4 + device 14 + "X00" 3 = 30.
        stringBuffer.append("0030"); // total message length
        stringBuffer.append(StringUtils.fillup(
                Config.getInstance(context).getDeviceCode(), 14, 'F'));

        stringBuffer.append("X00");

        byte[] bytes = new byte[0];
        try {
            bytes = stringBuffer.toString().getBytes("utf-8");
            bytes[bytes.length - 1] = 10;
            bytes[bytes.length - 2] = 13;
        } catch (UnsupportedEncodingException e) {
        }

        return bytes;
    }

    public byte[] marshallCheckin(BDLocation location, String address) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prefix);
        stringBuffer.append(version);
        stringBuffer.append(type);

        // append message body
        stringBuffer.append("D005"); // operation
        // Check-in length: the first 61 characters match the location message through the
        // longitude letter, then a 40-byte address and "X00" bring it to 104.
        stringBuffer.append("0104"); // total message length
        stringBuffer.append(StringUtils.fillup(
                Config.getInstance(context).getDeviceCode(), 14, 'F'));

        // This time parse uses two-digit fields, unlike the single-letter pattern in marshall.
        stringBuffer.append(DateTimeUtils.transform(location.getTime(),
                "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"));

        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            stringBuffer.append("A");
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            stringBuffer.append("N");
        } else {
            stringBuffer.append("V");
        }

        String latitude = formatDouble(location.getLatitude() * 1000000d, 8);
        String longitude = formatDouble(location.getLongitude() * 1000000d, 9);
        stringBuffer.append(latitude);
        if (location.getLatitude() >= 0.0) {//N for north, S for south
            stringBuffer.append("N");
        } else {
            stringBuffer.append("S");
        }
        stringBuffer.append(longitude);
        if (location.getLongitude() >= 0.0) {//E for east, W for west
            stringBuffer.append("E");
        } else {
            stringBuffer.append("W");
        }

        byte[] bytes = new byte[0];

        // address must not be null. Padding counts UTF-8 bytes, not characters, e.g. 10 Chinese
        // characters take 30 bytes and get 10 spaces. A longer address is cut by whole characters
        // to at most 40 bytes, so the total stays 104.
        try {
            while (address.getBytes("utf-8").length > 40) {
                address = address.substring(0, address.length() - 1);
            }
            // pad the address to 40 bytes
            String space = StringUtils.fillup("", 40 - address.getBytes("utf-8").length, ' ');

            stringBuffer.append(address).append(space);
            stringBuffer.append("X00");
            bytes = stringBuffer.toString().getBytes("utf-8");
            bytes[bytes.length - 2] = 13;
            bytes[bytes.length - 1] = 10;
        } catch (UnsupportedEncodingException e) {
        }

        return bytes;
    }

    /**
     * Pads with zeros to at least width digits, with no sign, grouping or fraction. Larger values
     * are not cut: width 4 gives "0453" for 453.0 and "12345" for 12345.0.
     */
    private static String formatDouble(double value, int width) {
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < width; i++) {
            pattern.append("0");
        }

        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString());
        return decimalFormat.format(Math.abs(value));
    }

    /**
     * Uses the same zero padding for an int but keeps a minus sign, so 7 with width 3 gives "007".
     */
    private static String formatInt(int value, int width) {
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < width; i++) {
            pattern.append("0");
        }

        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString());
        return decimalFormat.format(value);
    }
}
