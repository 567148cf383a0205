package net.fendevik.core.paymentSdk;

import java.util.Iterator;

public final class SamsungPayResultLookup {

    // Returns the entry whose code matches, or null when none matches or code is null
    public static SamsungPayResultCode findByCode(Integer code) {
        Iterator iterator = SamsungPayResultCode.entries.iterator();
        while (iterator.hasNext()) {
            Object entry = iterator.next();
            int entryCode = ((SamsungPayResultCode) entry).code;
            // The null check is inside the loop, so a null code walks every entry. If codes
            // repeat, the first match in entries order wins.
            if (code != null && entryCode == code.intValue()) {
                return (SamsungPayResultCode) entry;
            }
        }
        return null;
    }

}
