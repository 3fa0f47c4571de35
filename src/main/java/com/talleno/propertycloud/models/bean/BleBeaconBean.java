package com.talleno.propertycloud.models.bean;

/**
 * 蓝牙定位点 read from a BLE scan record: an iBeacon manufacturer block (AD type 0xFF, company
 * 0x004C, 0x02 0x15) holding a 16-byte UUID, major and minor. sn is their hex, upper case.
 */
public class BleBeaconBean {

    /**
     * Compared as signed bytes against the record, hence the byte cast on 0xFF.
     */
    private static final byte[] PREFIX = {(byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};

    private String sn;

    public static boolean isBeaconDevice(byte[] scanRecord) {
        return findBeacon(scanRecord) >= 0;
    }

    /**
     * When no iBeacon block is found, sn keeps its previous value, null on a fresh bean.
     */
    public void parse(byte[] scanRecord) {
        int start = findBeacon(scanRecord);
        if (start < 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // 20 bytes = 16 UUID + 2 major + 2 minor; & 0xFF keeps each byte two hex digits, e.g. 0xE2
        // -> "E2", so sn is 40 chars.
        for (int i = start; i < start + 20; i++) {
            builder.append(String.format("%02X", scanRecord[i] & 0xFF));
        }
        sn = builder.toString();
    }

    public String getSn() {
        return sn;
    }

    /**
     * Offset of the UUID inside the record, or -1 when no AD structure is an iBeacon block.
     */
    private static int findBeacon(byte[] record) {
        if (record == null) {
            return -1;
        }
        int pos = 0;
        while (pos < record.length) {
            // Read unsigned so a length of 0x80 or more does not go negative and move pos
            // backwards.
            int len = record[pos] & 0xFF;
            // A zero length ends the significant part; the rest is padding.
            if (len == 0) {
                break;
            }
            // 25 = 5 prefix bytes + 20 data bytes; pos + len < length keeps every byte read inside
            // the array. Example: after a flags block 02 01 06, pos is 3 and the UUID starts at 3
            // + 1 + 5 = 9.
            if (len >= 25 && pos + len < record.length) {
                boolean match = true;
                for (int i = 0; i < PREFIX.length; i++) {
                    if (record[pos + 1 + i] != PREFIX[i]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return pos + 1 + PREFIX.length;
                }
            }
            pos += len + 1;
        }
        return -1;
    }
}
