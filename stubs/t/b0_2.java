// Stand-in for the app's player library (SeekMap), handing on to an ExoPlayer 2.19.1 seek map.
package t;

import com.google.android.exoplayer2.extractor.SeekMap;

public class b0_2 implements SeekMap {
    private final SeekMap seekMap;

    public b0_2(SeekMap seekMap) {
        this.seekMap = seekMap;
    }

    @Override
    public boolean isSeekable() {
        return seekMap.isSeekable();
    }

    @Override
    public long getDurationUs() {
        return seekMap.getDurationUs();
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        return seekMap.getSeekPoints(timeUs);
    }

    /** Unseekable. */
    public static final class b_2 extends b0_2 {
        public b_2(long durationUs) {
            super(new Unseekable(durationUs));
        }
    }
}
