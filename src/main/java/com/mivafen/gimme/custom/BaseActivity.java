package com.mivafen.gimme.custom;

/**
 * Base of the shop activities that use no slide menu; like the other base activities it installs
 * the app's crash handler.
 */
public class BaseActivity extends CrashReportActivity {
}
