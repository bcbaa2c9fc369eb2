// Stand-in for the message channel's reply handle of Google Play services.
package com.google.android.gms.common.internal;

public interface c0_2 extends messaging.Reply {
}
