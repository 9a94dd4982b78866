/*
 * Runs Player on a FLAC file named by the flac property and prints the format, the kind of seek
 * map and each sample read. If seekUs is given, it seeks there and prints the samples read from
 * that point on. A file the extractor does not sniff as FLAC ends the run after one line.
 */
package media.extractor;

import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The example: does the player's part on a FLAC file, and after a seek if one is given, e.g.
 * mvn -q test -Dtest=FlacExample -Dflac=$PWD/src/test/resources/flac/noseektable.flac -DseekUs=250000
 */
@RunWith(RobolectricTestRunner.class)
public class FlacExample {

    @Test
    public void run() throws Exception {
        // The length is always reported, so a stream with no table gets the byte-search map and
        // not an unseekable one.
        Player player = new Player(Files.readAllBytes(Path.of(System.getProperty("flac"))), true);
        if (!player.sniffAndInit()) {
            System.out.println("not a FLAC stream");
            return;
        }
        player.readFrom(0);
        System.out.println("format: " + player.format.sampleRate + " Hz, " + player.format.channelCount + " channel(s)");
        // The label comes from the map's class and its seekable flag, in that order.
        String kind = player.seekMap instanceof FlacSeekTableSeekMap ? "seek table" : player.seekMap.isSeekable() ? "binary search" : "unseekable";
        System.out.println("seek map: " + kind + ", seekable " + player.seekMap.isSeekable()
                + ", duration " + player.seekMap.getDurationUs() + " us");
        printSamples(player);
        String seekUs = System.getProperty("seekUs");
        if (seekUs != null) {
            // seekAndRead clears the samples first, so the second listing holds only frames read
            // after the seek.
            player.seekAndRead(Long.parseLong(seekUs));
            System.out.println("after a seek to " + seekUs + " us:");
            printSamples(player);
        }
    }

    private static void printSamples(Player player) {
        for (long[] sample : player.samples) System.out.println("sample at " + sample[0] + " us, " + sample[1] + " bytes");
    }
}
