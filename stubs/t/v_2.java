// Stand-in for the app's player library (FlacStreamMetadata), handing on to ExoPlayer 2.19.1's.
package t;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;

import g0.a_2;

public final class v_2 {
    public final FlacStreamMetadata metadata;
    /** minFrameSize, sampleRate, totalSamples, seekTable. */
    public final int c;
    public final int e;
    public final long j;
    public final FlacStreamMetadata.SeekTable k;

    public v_2(FlacStreamMetadata metadata) {
        this.metadata = metadata;
        c = metadata.minFrameSize;
        e = metadata.sampleRate;
        j = metadata.totalSamples;
        k = metadata.seekTable;
    }

    public long f() {
        return metadata.getDurationUs();
    }

    public Format g(byte[] streamMarkerAndInfoBlock, a_2 id3Metadata) {
        return metadata.getFormat(streamMarkerAndInfoBlock, id3Metadata == null ? null : id3Metadata.metadata);
    }
}
