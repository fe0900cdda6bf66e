// Stand-in for the Bmob cloud SDK (not served by any registry here): keeps the domain that the
// line-table queries go to (the backend stand-in answers them, with no application id).
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    static String domain;

    public static void initialize(Context context, String applicationId) {
    }

    public static void resetDomain(String domain) {
        while (domain != null && domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        Bmob.domain = domain;
    }
}
