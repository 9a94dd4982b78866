// Stand-in for the app's player library (Assertions), handing on to ExoPlayer 2.19.1's.
package k1;

import com.google.android.exoplayer2.util.Assertions;

public final class a_2 {

    public static <T> T e(T reference) {
        return Assertions.checkNotNull(reference);
    }
}
