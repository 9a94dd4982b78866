/*
 * Checks the FLAC extractor end to end through Player: sniffing, the format, the time of each
 * frame read, the kind of seek map chosen, and where a seek lands when the stream has no seek
 * table.
 */
package media.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/** seektable.flac and noseektable.flac: 8000 Hz mono, 4000 samples in 576-sample frames. */
@RunWith(RobolectricTestRunner.class)
public class AudioExtractorTest {
    /**
     * 576 * 1000000 / 8000 = 72000 us per frame. 4000 samples make 6 full frames and a shorter
     * seventh, so 7 samples, the last at 432000 us, and a duration of 500000 us.
     */
    private static final long FRAME_US = 576 * 1_000_000L / 8000;

    private static byte[] file(String name) throws Exception {
        try (InputStream in = AudioExtractorTest.class.getResourceAsStream("/flac/" + name)) {
            return in.readAllBytes();
        }
    }

    /** Sniffs, inits and reads the whole file, as the player does. */
    private static Player extracted(String name, boolean lengthKnown) throws Exception {
        Player player = new Player(file(name), lengthKnown);
        player.sniffAndInit();
        player.readFrom(0);
        return player;
    }

    @Test
    public void sniffsFlacOnly() throws Exception {
        assertTrue(new Player(file("seektable.flac"), true).sniffAndInit());
        assertFalse(new Player("RIFF....WAVEfmt not a flac stream".getBytes(), true).sniffAndInit());
    }

    @Test
    public void extractsFormatAndEveryFrameWithItsTime() throws Exception {
        Player player = extracted("seektable.flac", true);
        assertEquals(8000, player.format.sampleRate);
        assertEquals(1, player.format.channelCount);
        // The 42 bytes are the 4-byte stream marker, the 4-byte block header and the 34-byte
        // STREAMINFO body.
        assertEquals(42, player.format.initializationData.get(0).length);
        assertEquals(7, player.samples.size());
        assertEquals(6 * FRAME_US, player.samples.get(6)[0]);
        assertTrue(player.seekMap.isSeekable());
        assertEquals(500_000, player.seekMap.getDurationUs());
    }

    @Test
    public void seekMapByWhatTheStreamTells() throws Exception {
        Player table = extracted("seektable.flac", true);
        assertTrue(table.seekMap instanceof FlacSeekTableSeekMap);
        Player search = extracted("noseektable.flac", true);
        assertTrue(search.seekMap.isSeekable());
        assertFalse(search.seekMap instanceof FlacSeekTableSeekMap);
        // No input length is reported here, and the byte search in b_2 needs one as its ceiling.
        // The duration still follows from 4000 samples at 8000 Hz.
        Player unknownLength = extracted("noseektable.flac", false);
        assertFalse(unknownLength.seekMap.isSeekable());
        assertEquals(500_000, unknownLength.seekMap.getDurationUs());
    }

    @Test
    public void seekWithoutTableLandsOnFrameHoldingTheTime() throws Exception {
        Player player = extracted("noseektable.flac", true);
        // 300000 us falls in frame 4, which starts at 4 * 72000 = 288000 us. seekAndRead clears
        // the earlier samples, so the list starts there and runs to the last frame.
        long targetUs = 300_000;
        player.seekAndRead(targetUs);
        long firstUs = player.samples.get(0)[0];
        assertTrue(firstUs <= targetUs && targetUs < firstUs + FRAME_US);
        assertEquals(6 * FRAME_US, player.samples.get(player.samples.size() - 1)[0]);
    }
}
