/*
 * Stand-in for the card payment vendor's package checker (part of the card payment library, which
 * can't be had here): it tells whether a card company's payment app is installed. Billing stand-in:
 * no payment app is installed, so a card payment that needs one goes to the store page instead.
 */
package external.app.pkg.util;

import android.content.Context;

public class InstalledPackageChecker {

    public InstalledPackageChecker(Context context) {
    }

    public boolean isInstalled(String packageName) {
        return false;
    }
}
