package media.extractor;

import static com.google.android.exoplayer2.util.Assertions.checkNotNull;
import static com.google.android.exoplayer2.util.Util.castNonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.FlacFrameReader;
import com.google.android.exoplayer2.extractor.FlacMetadataReader;
import com.google.android.exoplayer2.extractor.FlacMetadataReader.FlacStreamMetadataHolder;
import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.flac.FlacConstants;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

public final class AudioExtractor implements Extractor {
    public static final ExtractorsFactory FACTORY = new c_2();

    /**
     * Extractor 状态常量
     */
    private static final int STATE_READ_ID3 = 0;
    private static final int STATE_PEEK_STREAM_INFO = 1;
    private static final int STATE_READ_STREAM_MARKER = 2;
    private static final int STATE_READ_BLOCKS = 3;
    private static final int STATE_READ_START = 4;
    private static final int STATE_READ_SAMPLES = 5;

    /**
     * 帧头大小
     */
    private static final int FRAME_HEADER_SIZE = FlacConstants.MAX_FRAME_HEADER_SIZE;

    /**
     * 缓冲区的大小
     */
    private static final int SAMPLE_BUFF_SIZE = 32 * 1024;

    /**
     * 其他变量
     */
    private final boolean ignoreId3;

    /**
     * 存储帧头信息
     */
    private final FlacFrameReader.SampleNumberHolder sampleHeader;

    private final byte[] scratch;

    private final ParsableByteArray buffer;

    /**
     * 当前帧的起点，提交时换算为微秒
     */
    private long firstSampleNumber;

    /**
     * 当前帧已输出的字节数
     */
    private int outputBytes;

    /**
     * 扫描当前的 state
     */
    private int state;

    /**
     * 扫描同步信息
     */
    private int frameStartMarker;

    /**
     * 主体变量
     * <li>id3 元数据;</li>
     * <li>媒体的格式化信息;</li>
     * <li>轨道输出;</li>
     * <li>最小帧长度;</li>
     * <li>Seeker</li>
     */
    private Metadata metadata;
    private FlacStreamMetadata track;
    private TrackOutput trackOutput;
    private int frameBufferMin;
    private b_2 seeker;

    /**
     * 代理回调
     */
    private ExtractorOutput output;

    public AudioExtractor() {
        this(0);
    }

    public AudioExtractor(int flags) {
        // FLAG_DISABLE_ID3_METADATA sets ignoreId3; readMetadata passes its inverse to
        // FlacMetadataReader.readId3Metadata.
        ignoreId3 = (flags & FlacExtractor.FLAG_DISABLE_ID3_METADATA) != 0;
        sampleHeader = new FlacFrameReader.SampleNumberHolder();
        scratch = new byte[42];
        buffer = new ParsableByteArray(new byte[SAMPLE_BUFF_SIZE], 0);
        state = STATE_READ_ID3;
    }

    public static Extractor[] getExtractors() {
        return createExtractors();
    }

    private static Extractor[] createExtractors() {
        return new Extractor[]{new AudioExtractor()};
    }

    /**
     * Must run before read, because the header and sample steps use trackOutput and output set
     * here.
     */
    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
        trackOutput = output.track(0, C.TRACK_TYPE_AUDIO);
        output.endTracks();
    }

    @Override
    public void release() {
        // no-op
    }

    @Override
    public void seek(long position, long timeUs) {
        // A seek to position 0 restarts from metadata; otherwise the seeker, if any, handles
        // timeUs.
        if (position == 0) {
            state = STATE_READ_ID3;
        } else if (seeker != null) {
            seeker.setSeekTargetUs(timeUs);
        }
        // Any nonzero seek time sets the -1 sentinel, so readSamples recomputes firstSampleNumber
        // before reading data.
        firstSampleNumber = timeUs != 0 ? -1L : 0L;
        outputBytes = 0;
        buffer.reset(0);
    }

    @Override
    public boolean sniff(ExtractorInput in) throws IOException {
        FlacMetadataReader.peekId3Metadata(in, false);
        return FlacMetadataReader.checkAndPeekStreamMarker(in);
    }

    @Override
    public int read(final ExtractorInput input, PositionHolder seekPosition) throws IOException {
        // Each header step advances state by one and returns RESULT_CONTINUE; only the sample
        // step can return another value, such as RESULT_END_OF_INPUT.
        switch (state) {
            case STATE_READ_ID3:
                readMetadata(input);
                return RESULT_CONTINUE;
            case STATE_PEEK_STREAM_INFO:
                peekStreamInfo(input);
                return RESULT_CONTINUE;
            case STATE_READ_STREAM_MARKER:
                readStreamMarker(input);
                return RESULT_CONTINUE;
            case STATE_READ_BLOCKS:
                readMetadataBlocks(input);
                return RESULT_CONTINUE;
            case STATE_READ_START:
                readStart(input);
                return RESULT_CONTINUE;
            case STATE_READ_SAMPLES:
                return readSamples(input, seekPosition);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * 读元数据
     */
    private void readMetadata(ExtractorInput input) throws IOException {
        metadata = FlacMetadataReader.readId3Metadata(input, !ignoreId3);
        state = STATE_PEEK_STREAM_INFO;
    }

    /**
     * 预读固定长度的头部数据，随后重置预读位置
     */
    private void peekStreamInfo(ExtractorInput input) throws IOException {
        // Fills all 42 bytes of scratch, which readMetadataBlocks later passes to
        // track.getFormat with metadata.
        input.peekFully(scratch, 0, scratch.length);
        input.resetPeekPosition();
        state = STATE_READ_STREAM_MARKER;
    }

    private void readStreamMarker(ExtractorInput input) throws IOException {
        FlacMetadataReader.readStreamMarker(input);
        state = STATE_READ_BLOCKS;
    }

    /**
     * 循环读取元数据块，得到流信息并输出格式
     */
    private void readMetadataBlocks(ExtractorInput input) throws IOException {
        boolean done = false;
        FlacStreamMetadataHolder trackHolder = new FlacStreamMetadataHolder(track);
        while (!done) {
            // Repeats until readMetadataBlock returns true, refreshing track after each pass.
            done = FlacMetadataReader.readMetadataBlock(input, trackHolder);
            track = castNonNull(trackHolder.flacStreamMetadata);
        }
        checkNotNull(track);
        // At least 6: a minFrameSize of 4 gives 6, one of 16 gives 16.
        frameBufferMin = Math.max(track.minFrameSize, FlacConstants.MIN_FRAME_HEADER_SIZE);
        castNonNull(trackOutput).format(track.getFormat(scratch, metadata));
        state = STATE_READ_START;
    }

    /**
     * 创建 seek map
     */
    private SeekMap createSeekMap(long position, long streamLength) {
        checkNotNull(track);
        // Only the last branch sets seeker, so it exists only when track.seekTable is null, the
        // length is known and track.totalSamples is positive.
        if (track.seekTable != null) {
            return new FlacSeekTableSeekMap(track, position);
        } else if (streamLength == C.LENGTH_UNSET || track.totalSamples <= 0) {
            return new SeekMap.Unseekable(track.getDurationUs());
        }
        seeker = new b_2(track, frameStartMarker, position, streamLength);
        return seeker.getSeekMap();
    }

    /**
     * 读取帧同步信息，并输出 seek map
     */
    private void readStart(ExtractorInput input) throws IOException {
        // frameStartMarker must be set first, because createSeekMap passes it to b_2.
        frameStartMarker = FlacMetadataReader.getFrameStartMarker(input);
        SeekMap seekMap = createSeekMap(input.getPosition(), input.getLength());
        castNonNull(output).seekMap(seekMap);
        state = STATE_READ_SAMPLES;
    }

    /**
     * 提交当前帧的样本
     */
    private void commitSample() {
        // Example: firstSampleNumber 88200 with a sampleRate of 44100 gives 2,000,000 µs.
        long timeUs = firstSampleNumber * C.MICROS_PER_SECOND / castNonNull(track).sampleRate;
        castNonNull(trackOutput).sampleMetadata(timeUs,
                C.BUFFER_FLAG_KEY_FRAME, outputBytes, 0, null);
    }

    /**
     * 在缓冲区中查找下一帧的起点
     */
    private long searchSync(ParsableByteArray buffer, boolean untilSearchedAll) {
        checkNotNull(track);
        int frameStartPosition = buffer.getPosition();
        // Tries each offset while 16 bytes remain before buffer.limit(). On a match, the position
        // is set again to that offset before returning sampleHeader.sampleNumber.
        for (; frameStartPosition <= buffer.limit() - FRAME_HEADER_SIZE; frameStartPosition++) {
            buffer.setPosition(frameStartPosition);
            if (FlacFrameReader.checkAndReadFrameHeader(
                    buffer, track, frameStartMarker, sampleHeader)) {
                buffer.setPosition(frameStartPosition);
                return sampleHeader.sampleNumber;
            }
        }

        // Only at end of input, offsets with down to frameBufferMin trailing bytes are also tried.
        // An out-of-range read, or a result past buffer.limit(), counts as no match.
        if (untilSearchedAll) {
            for (; frameStartPosition <= buffer.limit() - frameBufferMin; frameStartPosition++) {
                boolean found = false;
                buffer.setPosition(frameStartPosition);
                try {
                    found = FlacFrameReader.checkAndReadFrameHeader(
                            buffer, track, frameStartMarker, sampleHeader);
                } catch (IndexOutOfBoundsException ignored) {
                }
                if (buffer.getPosition() > buffer.limit()) {
                    found = false;
                }
                if (found) {
                    buffer.setPosition(frameStartPosition);
                    return sampleHeader.sampleNumber;
                }
            }
            buffer.setPosition(buffer.limit());
        } else {
            buffer.setPosition(frameStartPosition);
        }

        // -1 means no frame start was found in this buffer.
        return -1L;
    }

    /**
     * 读取文件下一帧
     */
    private int readSamples(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        checkNotNull(trackOutput);
        checkNotNull(track);

        // An active seeker handles the whole call.
        if (seeker != null && seeker.isSeeking()) {
            return seeker.handlePendingSeek(input, seekPosition);
        }
        // Sentinel set by seek: recompute the time and return, so the next call starts sampling.
        if (firstSampleNumber == -1L) {
            firstSampleNumber = FlacFrameReader.getFirstSampleNumber(input, track);
            return RESULT_CONTINUE;
        }
        int startLimit = buffer.limit();
        // 文件结束标记
        boolean reachInputEOF = false;

        if (startLimit < SAMPLE_BUFF_SIZE) {
            int bytesFree = SAMPLE_BUFF_SIZE - startLimit;
            // Reads at most SAMPLE_BUFF_SIZE minus startLimit bytes, e.g. 2768 when startLimit is
            // 30000.
            int bytesRead = input.read(buffer.getData(), startLimit, bytesFree);
            reachInputEOF = bytesRead == C.RESULT_END_OF_INPUT;
            if (!reachInputEOF) {
                buffer.setLimit(startLimit + bytesRead);
            } else if (buffer.bytesLeft() == 0) {
                commitSample();
                return RESULT_END_OF_INPUT;
            }
        }

        int startPosition = buffer.getPosition();
        if (outputBytes < frameBufferMin) {
            // The shortfall up to frameBufferMin, capped at buffer.bytesLeft(); e.g. a minimum of 6
            // with 2 bytes output gives 4.
            int bytesToSkip = Math.min(frameBufferMin - outputBytes, buffer.bytesLeft());
            buffer.skipBytes(bytesToSkip);
        }
        long nextFirstSampleNumber = searchSync(buffer, reachInputEOF);
        int searchEndPosition = buffer.getPosition();
        int readableBytes = searchEndPosition - startPosition;
        // Must come before trackOutput.sampleData so the readableBytes passed start at
        // startPosition.
        buffer.setPosition(startPosition);
        trackOutput.sampleData(buffer, readableBytes);
        outputBytes += readableBytes;

        if (nextFirstSampleNumber != -1L) {
            // The previous frame is committed with its byte count before firstSampleNumber moves to
            // the new frame start.
            commitSample();
            outputBytes = 0;
            firstSampleNumber = nextFirstSampleNumber;
        }

        // Leftover bytes are kept so the next call's fill step appends new input after them.
        if (buffer.bytesLeft() < FRAME_HEADER_SIZE) {
            // 将剩余未扫描的字节移到缓冲区开头。
            int len = buffer.bytesLeft();
            System.arraycopy(buffer.getData(), buffer.getPosition(), buffer.getData(), 0, len);
            buffer.setPosition(0);
            buffer.setLimit(len);
        }
        return RESULT_CONTINUE;
    }
}
