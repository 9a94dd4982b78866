// Stand-in for the app's player library (Extractor), handing on to ExoPlayer 2.19.1 so that a real player can load it.
package t;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;

import java.io.IOException;

public interface l_2 extends Extractor {

    void b(n_2 output);

    void a(long position, long timeUs);

    boolean f(m_2 input) throws IOException;

    int i(m_2 input, a0_2 seekPosition) throws IOException;

    @Override
    default void init(ExtractorOutput output) {
        b(new n_2(output));
    }

    @Override
    default void seek(long position, long timeUs) {
        a(position, timeUs);
    }

    @Override
    default boolean sniff(ExtractorInput input) throws IOException {
        return f(new m_2(input));
    }

    @Override
    default int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return i(new m_2(input), new a0_2(seekPosition));
    }
}
