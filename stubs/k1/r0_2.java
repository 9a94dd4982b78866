// Stand-in for the app's player library (Util), handing on to ExoPlayer 2.19.1's.
package k1;

import com.google.android.exoplayer2.util.Util;

public final class r0_2 {

    public static <T> T j(T value) {
        return Util.castNonNull(value);
    }
}
