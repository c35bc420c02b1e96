// Stand-in for the ads SDK's media player lock object: only synchronized on.
package com.google.android.gms.internal.ads;

public final class vD {
}
