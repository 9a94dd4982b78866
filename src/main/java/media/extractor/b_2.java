package media.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

import k1.c0_2;
import t.a0_2;
import t.b0_2;
import t.m_2;
import t.s_2;
import t.v_2;

/**
 * Binary-search seeker for a stream with no seek table, searching by sample number.
 */
final class b_2 extends BinarySearchSeeker {

    b_2(v_2 streamMetadata, int frameStartMarker, long firstFramePosition, long inputLength) {
        super(streamMetadata.metadata::getSampleNumber,
                new FrameSeeker(streamMetadata, frameStartMarker),
                streamMetadata.f(),
                0, streamMetadata.j,
                firstFramePosition, inputLength,
                streamMetadata.metadata.getApproxBytesPerFrame(),
                Math.max(6, streamMetadata.c));
    }

    b0_2 b() {
        return new b0_2(getSeekMap());
    }

    boolean d() {
        return isSeeking();
    }

    int c(m_2 input, a0_2 seekPosition) throws IOException {
        return handlePendingSeek(input.input, seekPosition.holder);
    }

    void h(long timeUs) {
        setSeekTargetUs(timeUs);
    }

    private static final class FrameSeeker implements TimestampSeeker {
        private static final int FRAME_HEADER_SIZE = 16;

        private final v_2 streamMetadata;
        private final int frameStartMarker;
        private final s_2.a_2 sampleNumber = new s_2.a_2();
        private final byte[] data;

        FrameSeeker(v_2 streamMetadata, int frameStartMarker) {
            this.streamMetadata = streamMetadata;
            this.frameStartMarker = frameStartMarker;
            // Room for a frame before the first header found and for that whole frame.
            data = new byte[2 * Math.max(streamMetadata.metadata.maxFrameSize, 32 * 1024) + FRAME_HEADER_SIZE];
        }

        @Override
        public TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetSampleNumber)
                throws IOException {
            long searchPosition = input.getPosition();
            int length = 0;
            while (length < data.length) {
                int peeked = input.peek(data, length, data.length - length);
                if (peeked == C.RESULT_END_OF_INPUT) break;
                length += peeked;
            }
            input.resetPeekPosition();
            c0_2 buffer = new c0_2(data, length);

            int frameOffset = findFrame(buffer, 0);
            if (frameOffset == C.INDEX_UNSET) return TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
            long frameSampleNumber = sampleNumber.a;
            if (targetSampleNumber < frameSampleNumber) {
                return TimestampSearchResult.overestimatedResult(frameSampleNumber, searchPosition);
            }
            int nextFrameOffset = findFrame(buffer, frameOffset + 1);
            if (nextFrameOffset != C.INDEX_UNSET && targetSampleNumber >= sampleNumber.a) {
                return TimestampSearchResult.underestimatedResult(sampleNumber.a, searchPosition + nextFrameOffset);
            }
            return TimestampSearchResult.targetFoundResult(searchPosition + frameOffset);
        }

        /** The offset of the first frame header at or after from, with its sample number kept. */
        private int findFrame(c0_2 buffer, int from) {
            for (int offset = from; offset <= buffer.g() - FRAME_HEADER_SIZE; offset++) {
                buffer.T(offset);
                if (s_2.d(buffer, streamMetadata, frameStartMarker, sampleNumber)) return offset;
            }
            return C.INDEX_UNSET;
        }
    }
}
