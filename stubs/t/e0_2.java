// Stand-in for the app's player library (TrackOutput), handing on to ExoPlayer 2.19.1's.
package t;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;

import k1.c0_2;

public final class e0_2 {
    private final TrackOutput output;

    public e0_2(TrackOutput output) {
        this.output = output;
    }

    public void b(Format format) {
        output.format(format);
    }

    /** Consumes length bytes of data. */
    public void d(c0_2 data, int length) {
        output.sampleData(data.array, length);
    }

    public void f(long timeUs, int flags, int size, int offset, TrackOutput.CryptoData cryptoData) {
        output.sampleMetadata(timeUs, flags, size, offset, cryptoData);
    }
}
