/*
 * Stand-in for support-v4's FragmentActivity under the obfuscated name the code calls
 * (com.google.android:support-v4 r7).
 */
package android.support.v4.app;

public class h extends FragmentActivity {
}
