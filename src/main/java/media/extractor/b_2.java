/*
 * Lets a FLAC stream with no seek table be seeked by bisecting its bytes. ExoPlayer's
 * BinarySearchSeeker turns the seek time into a target sample number and picks byte positions
 * between the first frame and the input's end. At each position, FrameSeeker peeks for the first
 * frame header and reads its sample number. It then tells the seeker whether the target lies
 * before, inside or after that frame, and the seeker narrows its range on each answer.
 */
package media.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.FlacFrameReader;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.flac.FlacConstants;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Binary-search seeker for a stream with no seek table, searching by sample number.
 */
final class b_2 extends BinarySearchSeeker {

    /**
     * The search runs over samples 0 to totalSamples and bytes firstFramePosition to inputLength.
     * Once the byte range left is no wider than the larger of the minimum header size and
     * minFrameSize, searching stops and reading goes on from the range's floor.
     */
    b_2(FlacStreamMetadata streamMetadata, int frameStartMarker, long firstFramePosition, long inputLength) {
        super(streamMetadata::getSampleNumber,
                new FrameSeeker(streamMetadata, frameStartMarker),
                streamMetadata.getDurationUs(),
                0, streamMetadata.totalSamples,
                firstFramePosition, inputLength,
                streamMetadata.getApproxBytesPerFrame(),
                Math.max(FlacConstants.MIN_FRAME_HEADER_SIZE, streamMetadata.minFrameSize));
    }

    private static final class FrameSeeker implements TimestampSeeker {
        private final FlacStreamMetadata streamMetadata;
        private final int frameStartMarker;
        /**
         * Both findFrame calls in one search use this holder, so searchForTimestamp copies the
         * first frame's number before it looks for the second header.
         */
        private final FlacFrameReader.SampleNumberHolder sampleNumberHolder = new FlacFrameReader.SampleNumberHolder();
        private final byte[] data;

        /**
         * A maxFrameSize of 0 still gives a buffer of 2 * 32768 bytes plus one maximum header.
         */
        FrameSeeker(FlacStreamMetadata streamMetadata, int frameStartMarker) {
            this.streamMetadata = streamMetadata;
            this.frameStartMarker = frameStartMarker;
            // Room for a frame before the first header found and for that whole frame.
            data = new byte[2 * Math.max(streamMetadata.maxFrameSize, 32 * 1024) + FlacConstants.MAX_FRAME_HEADER_SIZE];
        }

        @Override
        public TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetSampleNumber)
                throws IOException {
            long searchPosition = input.getPosition();
            int length = 0;
            // One peek may return fewer bytes than asked, so the loop repeats until data is full
            // or the input ends.
            while (length < data.length) {
                int peeked = input.peek(data, length, data.length - length);
                if (peeked == C.RESULT_END_OF_INPUT) break;
                length += peeked;
            }
            // Only peeks were made, so the read position stays where the seeker put the input.
            input.resetPeekPosition();
            ParsableByteArray buffer = new ParsableByteArray(data, length);

            int frameOffset = findFrame(buffer, 0);
            if (frameOffset == C.INDEX_UNSET) return TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
            long frameSampleNumber = sampleNumberHolder.sampleNumber;
            // Example with 576-sample frames: if the first header is at sample 1152 and the target
            // is 1000, the result is an overestimate, and the seeker looks before searchPosition.
            if (targetSampleNumber < frameSampleNumber) {
                return TimestampSearchResult.overestimatedResult(frameSampleNumber, searchPosition);
            }
            int nextFrameOffset = findFrame(buffer, frameOffset + 1);
            // If the next header is at 1728, target 2000 is an underestimate and the search moves
            // on to that frame. Target 1500 falls through to the first frame, as does any target
            // when no second header lies in the peeked bytes.
            if (nextFrameOffset != C.INDEX_UNSET && targetSampleNumber >= sampleNumberHolder.sampleNumber) {
                return TimestampSearchResult.underestimatedResult(sampleNumberHolder.sampleNumber, searchPosition + nextFrameOffset);
            }
            return TimestampSearchResult.targetFoundResult(searchPosition + frameOffset);
        }

        /** The offset of the first frame header at or after from, with its sample number kept. */
        private int findFrame(ParsableByteArray buffer, int from) {
            // The loop stops one maximum header size short of the limit, so every candidate can be
            // read whole. With fewer peeked bytes than one header, nothing is found.
            for (int offset = from; offset <= buffer.limit() - FlacConstants.MAX_FRAME_HEADER_SIZE; offset++) {
                buffer.setPosition(offset);
                if (FlacFrameReader.checkAndReadFrameHeader(buffer, streamMetadata, frameStartMarker, sampleNumberHolder)) return offset;
            }
            return C.INDEX_UNSET;
        }
    }
}
