// Stand-in for the app's player library (FlacSeekTableSeekMap): ExoPlayer 2.19.1's.
package t;

import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;

public final class u_2 extends b0_2 {
    public u_2(v_2 streamMetadata, long firstFrameOffset) {
        super(new FlacSeekTableSeekMap(streamMetadata.metadata, firstFrameOffset));
    }
}
