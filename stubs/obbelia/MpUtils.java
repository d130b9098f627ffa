/* Stand-in for the obbelia payment library's helpers (see MpActivity). */
package obbelia;

import android.content.Context;
import android.content.pm.PackageManager;

public class MpUtils {

	/**
	 * @return true if the app asks for the permission under which payment results are broadcast
	 *         (its package name + ".PAYMENT_BROADCAST_PERMISSION")
	 */
	public static boolean isPaymentBroadcastEnabled(Context context) {
		String permission = context.getPackageName() + ".PAYMENT_BROADCAST_PERMISSION";
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
