package media.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the player's part for the tests and the example: takes FACTORY's extractor, feeds it the
 * bytes of a file through ExoPlayer's DefaultExtractorInput, and keeps what it outputs.
 */
public final class Player implements ExtractorOutput, TrackOutput {
    public final Extractor extractor = AudioExtractor.FACTORY.createExtractors()[0];
    public final byte[] data;
    /** The length the input reports, C.LENGTH_UNSET for a stream of unknown length. */
    public final long length;
    public Format format;
    public SeekMap seekMap;
    public final List<long[]> samples = new ArrayList<>();

    public Player(byte[] data, boolean lengthKnown) {
        this.data = data;
        this.length = lengthKnown ? data.length : C.LENGTH_UNSET;
    }

    /** Sniffs the input and, when the extractor takes it, inits the extractor with this output. */
    public boolean sniffAndInit() throws IOException {
        boolean flac = extractor.sniff(input(0));
        if (flac) extractor.init(this);
        return flac;
    }

    public DefaultExtractorInput input(long position) {
        ByteArrayInputStream in = new ByteArrayInputStream(data, (int) position, data.length - (int) position);
        DataReader reader = (buffer, offset, readLength) -> {
            int read = in.read(buffer, offset, readLength);
            return read == -1 ? C.RESULT_END_OF_INPUT : read;
        };
        return new DefaultExtractorInput(reader, position, length);
    }

    /** Reads from position to the end of the input, opening it anew where the extractor asks. */
    public void readFrom(long position) throws IOException {
        DefaultExtractorInput input = input(position);
        PositionHolder seekPosition = new PositionHolder();
        int result;
        while ((result = extractor.read(input, seekPosition)) != Extractor.RESULT_END_OF_INPUT) {
            if (result == Extractor.RESULT_SEEK) input = input(seekPosition.position);
        }
    }

    /** Seeks as a player does: to the seek map's position for timeUs, then reads on from there. */
    public void seekAndRead(long timeUs) throws IOException {
        long position = seekMap.getSeekPoints(timeUs).first.position;
        extractor.seek(position, timeUs);
        samples.clear();
        readFrom(position);
    }

    @Override
    public TrackOutput track(int id, int type) {
        return this;
    }

    @Override
    public void endTracks() {
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }

    @Override
    public void format(Format format) {
        this.format = format;
    }

    @Override
    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
        return input.read(new byte[length], 0, length);
    }

    @Override
    public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
        data.skipBytes(length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
        samples.add(new long[]{timeUs, size});
    }
}
