// Stand-in for the app's player library (PositionHolder), handing on to ExoPlayer 2.19.1's.
package t;

import com.google.android.exoplayer2.extractor.PositionHolder;

public final class a0_2 {
    public final PositionHolder holder;

    public a0_2(PositionHolder holder) {
        this.holder = holder;
    }
}
