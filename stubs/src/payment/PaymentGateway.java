/*
 * Stand-in for the online payment gateway (a billing service, not reachable here). A payment
 * request sends the customer back to the app's return address with the request's Authority, as
 * the gateway's page does when the customer leaves it; the customer leaves without paying unless
 * a test has called payNext(). verify gives a paid request's reference id, otherwise null.
 */
package payment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public final class PaymentGateway {

    private static final Set<String> paid = new HashSet<>();
    private static long authority = 1000;
    private static boolean payNext;

    public static void payNext() {
        payNext = true;
    }

    public static void startPayment(Context context, String merchantId, long amount, String description,
                                    String mobile, String returnUri) {
        String id = "" + ++authority;
        if (payNext)
            paid.add(id);
        payNext = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(returnUri + "&Authority=" + id));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String verify(Uri uri) {
        String id = uri.getQueryParameter("Authority");
        return paid.remove(id) ? id : null;
    }
}
