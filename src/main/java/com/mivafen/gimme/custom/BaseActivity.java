package com.mivafen.gimme.custom;

import android.app.Activity;

/**
 * Base of the shop activities that use no slide menu.
 */
public class BaseActivity extends Activity {
}
