// Stand-in for the app's player library (FlacFrameReader), handing on to ExoPlayer 2.19.1's.
package t;

import com.google.android.exoplayer2.extractor.FlacFrameReader;

import java.io.IOException;

import k1.c0_2;

public final class s_2 {

    public static boolean d(c0_2 data, v_2 streamMetadata, int frameStartMarker, a_2 sampleNumberHolder) {
        FlacFrameReader.SampleNumberHolder holder = new FlacFrameReader.SampleNumberHolder();
        boolean found = FlacFrameReader.checkAndReadFrameHeader(
                data.array, streamMetadata.metadata, frameStartMarker, holder);
        sampleNumberHolder.a = holder.sampleNumber;
        return found;
    }

    public static long i(m_2 input, v_2 streamMetadata) throws IOException {
        return FlacFrameReader.getFirstSampleNumber(input.input, streamMetadata.metadata);
    }

    /** SampleNumberHolder. */
    public static final class a_2 {
        public long a;
    }
}
