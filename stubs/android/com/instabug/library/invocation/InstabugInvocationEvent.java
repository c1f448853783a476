// Stand-in for Instabug's invocation events (the bug reporting service is not served here).
package com.instabug.library.invocation;

public enum InstabugInvocationEvent {
    SHAKE, SCREENSHOT
}
