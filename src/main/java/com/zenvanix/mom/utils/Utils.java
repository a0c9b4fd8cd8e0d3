package com.zenvanix.mom.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    /**
     * A mainland mobile number: 11 digits, starting with 1 and then 3 to 9.
     */
    public static boolean isMobileNO(String phone) {
        // The whole string must match. Spaces, dashes or a +86 prefix fail, and null throws.
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so no CALL_PHONE permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
