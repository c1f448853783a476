// Stand-in for the Instabug bug reporting SDK (no served version has the calls this app makes):
// the builder keeps its token and events; nothing is sent anywhere.
package com.instabug.library;

import android.app.Application;

import com.instabug.library.invocation.InstabugInvocationEvent;

public class Instabug {
    public static class Builder {
        public Builder(Application application, String token) {
        }

        public Builder setInvocationEvents(InstabugInvocationEvent... events) {
            return this;
        }

        public void build() {
        }
    }
}
