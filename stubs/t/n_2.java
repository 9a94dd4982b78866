// Stand-in for the app's player library (ExtractorOutput), handing on to ExoPlayer 2.19.1's.
package t;

import com.google.android.exoplayer2.extractor.ExtractorOutput;

public final class n_2 {
    private final ExtractorOutput output;

    public n_2(ExtractorOutput output) {
        this.output = output;
    }

    public e0_2 d(int id, int type) {
        return new e0_2(output.track(id, type));
    }

    public void l() {
        output.endTracks();
    }

    public void g(b0_2 seekMap) {
        output.seekMap(seekMap);
    }
}
