// Stand-in for the app's player library (FlacMetadataReader), handing on to ExoPlayer 2.19.1's.
package t;

import com.google.android.exoplayer2.extractor.FlacMetadataReader;
import com.google.android.exoplayer2.metadata.Metadata;

import java.io.IOException;

public final class t_2 {

    public static void c(m_2 input, boolean parseData) throws IOException {
        FlacMetadataReader.peekId3Metadata(input.input, parseData);
    }

    public static boolean a(m_2 input) throws IOException {
        return FlacMetadataReader.checkAndPeekStreamMarker(input.input);
    }

    public static g0.a_2 d(m_2 input, boolean parseData) throws IOException {
        Metadata metadata = FlacMetadataReader.readId3Metadata(input.input, parseData);
        return metadata == null ? null : new g0.a_2(metadata);
    }

    public static void i(m_2 input) throws IOException {
        FlacMetadataReader.readStreamMarker(input.input);
    }

    /** Reads one metadata block into the holder; true when it was the last one. */
    public static boolean e(m_2 input, a_2 holder) throws IOException {
        FlacMetadataReader.FlacStreamMetadataHolder exoHolder =
                new FlacMetadataReader.FlacStreamMetadataHolder(holder.a == null ? null : holder.a.metadata);
        boolean last = FlacMetadataReader.readMetadataBlock(input.input, exoHolder);
        holder.a = new v_2(exoHolder.flacStreamMetadata);
        return last;
    }

    public static int b(m_2 input) throws IOException {
        return FlacMetadataReader.getFrameStartMarker(input.input);
    }

    /** FlacStreamMetadataHolder. */
    public static final class a_2 {
        public v_2 a;

        public a_2(v_2 a) {
            this.a = a;
        }
    }
}
