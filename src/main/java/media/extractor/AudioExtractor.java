package media.extractor;

import g0.a_2;

import java.io.IOException;

import k1.c0_2;
import k1.r0_2;

import t.a0_2;
import t.b0_2;
import t.e0_2;
import t.l_2;
import t.m_2;
import t.n_2;
import t.r_2;
import t.s_2;
import t.t_2;
import t.u_2;
import t.v_2;

import media.extractor.b_2;
import media.extractor.c_2;

public final class AudioExtractor implements l_2 {
    public static final r_2 FACTORY = new c_2();

    /**
     * Extractor 状态常量
     */
    private static final int STATE_READ_ID3 = 0;
    private static final int STATE_READ_XING = 1;
    private static final int STATE_SKIP_ID3 = 2;
    private static final int STATE_READ_BLOCKS = 3;
    private static final int STATE_READ_START = 4;
    private static final int STATE_READ_SAMPLES = 5;

    /**
     * 帧头大小
     */
    private static final int FRAME_HEADER_SIZE = 16;

    /**
     * 缓冲区的大小
     */
    private static final int SAMPLE_BUFF_SIZE = 32 * 1024;

    /**
     * 其他变量
     */
    private final boolean ignoreXing;

    /**
     * 存储帧头信息
     */
    private final s_2.a_2 sampleHeader;

    private final byte[] scratch;

    private final c0_2 buffer;

    /**
     * 当前帧的起点，提交时换算为微秒
     */
    private long timeUs;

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
    private int syncSize;

    /**
     * 主体变量
     * <li>id3 元数据;</li>
     * <li>媒体的格式化信息;</li>
     * <li>轨道输出;</li>
     * <li>最小帧长度;</li>
     * <li>Seeker</li>
     */
    private a_2 metadata;
    private v_2 track;
    private e0_2 trackOutput;
    private int frameBufferMin;
    private b_2 seeker;

    /**
     * 代理回调
     */
    private n_2 output;

    public AudioExtractor() {
        this(0);
    }

    public AudioExtractor(int flags) {
        // Bit 0 of flags sets ignoreXing; readMetadata passes its inverse to t_2.d.
        ignoreXing = (flags & 1) != 0;
        sampleHeader = new s_2.a_2();
        scratch = new byte[42];
        buffer = new c0_2(new byte[SAMPLE_BUFF_SIZE], 0);
        state = STATE_READ_ID3;
    }

    public static l_2[] getExtractors() {
        return createExtractors();
    }

    private static l_2[] createExtractors() {
        return new l_2[]{new AudioExtractor()};
    }

    /**
     * Must run before i, because the header and sample steps use trackOutput and output set here.
     */
    @Override
    public void b(n_2 output) {
        this.output = output;
        trackOutput = output.d(0, 1);
        output.l();
    }

    @Override
    public void release() {
        // no-op
    }

    @Override
    public void a(long position, long timeUs) {
        // A seek to position 0 restarts from metadata; otherwise the seeker, if any, handles
        // timeUs.
        if (position == 0) {
            state = STATE_READ_ID3;
        } else if (seeker != null) {
            seeker.h(timeUs);
        }
        // Any nonzero seek time sets the -1 sentinel, so readSamples recomputes timeUs before
        // reading data.
        this.timeUs = timeUs != 0 ? -1L : 0L;
        outputBytes = 0;
        buffer.P(0);
    }

    @Override
    public boolean f(m_2 in) throws IOException {
        t_2.c(in, false);
        return t_2.a(in);
    }

    @Override
    public int i(final m_2 input, a0_2 seekPosition) throws IOException {
        // Each header step advances state by one and returns 0; only the sample step can return
        // another value, such as -1 at end of input.
        switch (state) {
            case STATE_READ_ID3:
                readMetadata(input);
                return 0;
            case STATE_READ_XING:
                readFirstFrame(input);
                return 0;
            case STATE_SKIP_ID3:
                skipId3Tag(input);
                return 0;
            case STATE_READ_BLOCKS:
                readXingHeader(input);
                return 0;
            case STATE_READ_START:
                readStart(input);
                return 0;
            case STATE_READ_SAMPLES:
                return readSamples(input, seekPosition);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * 读元数据
     */
    private void readMetadata(m_2 input) throws IOException {
        metadata = t_2.d(input, !ignoreXing);
        state = STATE_READ_XING;
    }

    /**
     * 预读固定长度的头部数据，随后重置预读位置
     */
    private void readFirstFrame(m_2 input) throws IOException {
        // Fills all 42 bytes of scratch, which readXingHeader later passes to track.g with
        // metadata.
        input.m(scratch, 0, scratch.length);
        input.f();
        state = STATE_SKIP_ID3;
    }

    private void skipId3Tag(m_2 input) throws IOException {
        t_2.i(input);
        state = STATE_READ_BLOCKS;
    }

    /**
     * 循环读取元数据块，得到流信息并输出格式
     */
    private void readXingHeader(m_2 input) throws IOException {
        boolean done = false;
        t_2.a_2 trackHolder = new t_2.a_2(track);
        while (!done) {
            // Repeats until t_2.e returns true, refreshing track after each pass.
            done = t_2.e(input, trackHolder);
            track = r0_2.j(trackHolder.a);
        }
        int buff_default = 6;
        k1.a_2.e(track);
        {
            // At least 6: track.c 4 gives 6, track.c 16 gives 16.
            frameBufferMin = Math.max(this.track.c, buff_default);
            r0_2.j(trackOutput).b(track.g(scratch, metadata));
        }
        state = STATE_READ_START;
    }

    /**
     * 创建 seek map
     */
    private b0_2 createSeekMap(long position, long streamLength) {
        k1.a_2.e(track);
        v_2 track = this.track;
        // Only the last branch sets seeker, so it exists only when track.k is null, the length is
        // known and track.j is positive.
        if (track.k != null) {
            return new u_2(track, position);
        } else if (streamLength == -1L || track.j <= 0) {
            return new b0_2.b_2(track.f());
        }
        seeker = new b_2(track, syncSize, position, streamLength);
        return seeker.b();
    }

    /**
     * 读取帧同步信息，并输出 seek map
     */
    private void readStart(m_2 input) throws IOException {
        // syncSize must be set first, because createSeekMap passes it to b_2.
        syncSize = t_2.b(input);
        b0_2 seekMap = createSeekMap(input.getPosition(), input.getLength());
        r0_2.j(output).g(seekMap);
        state = STATE_READ_SAMPLES;
    }

    /**
     * 提交当前帧的样本
     */
    private void commitSample() {
        // Example: timeUs 88200 with track.e 44100 gives 2,000,000 µs.
        long durationUs = timeUs * 1_000_000L / r0_2.j(track).e;
        r0_2.j(trackOutput).f(durationUs,
                1, outputBytes, 0, null);
    }

    /**
     * 在缓冲区中查找下一帧的起点
     */
    private long searchSync(c0_2 buffer, boolean untilSearchedAll) {
        k1.a_2.e(track);
        int frameStartPosition = buffer.f();
        // Tries each offset while 16 bytes remain before buffer.g(). On a match, T is applied
        // again with that offset before returning sampleHeader.a.
        for (; frameStartPosition <= buffer.g() - FRAME_HEADER_SIZE; frameStartPosition++) {
            buffer.T(frameStartPosition);
            if (s_2.d(buffer, track, syncSize, sampleHeader)) {
                buffer.T(frameStartPosition);
                return sampleHeader.a;
            }
        }

        // Only at end of input, offsets with down to frameBufferMin trailing bytes are also tried.
        // An out-of-range read, or a result past buffer.g(), counts as no match.
        if (untilSearchedAll) {
            for (; frameStartPosition <= buffer.g() - frameBufferMin; frameStartPosition++) {
                boolean b = false;
                buffer.T(frameStartPosition);
                try {
                    b = s_2.d(buffer, track, syncSize, sampleHeader);
                } catch (IndexOutOfBoundsException ignored) {
                }
                if (buffer.f() > buffer.g()) {
                    b = false;
                }
                if (b) {
                    buffer.T(frameStartPosition);
                    return sampleHeader.a;
                }
            }
            buffer.T(buffer.g());
        } else {
            buffer.T(frameStartPosition);
        }

        // -1 means no frame start was found in this buffer.
        return -1L;
    }

    /**
     * 读取文件下一帧
     */
    private int readSamples(m_2 input, a0_2 seekPosition) throws IOException {
        k1.a_2.e(trackOutput);
        k1.a_2.e(track);
        int readStat = 0;

        // An active seeker handles the whole call.
        if (seeker != null && seeker.d()) {
            return seeker.c(input, seekPosition);
        }
        // Sentinel set by a: recompute the time and return, so the next call starts sampling.
        if (timeUs == -1L) {
            timeUs = s_2.i(input, track);
            return 0;
        }
        int startLimit = buffer.g();
        // 文件结束标记
        boolean reachInputEOF = false;

        if (startLimit < SAMPLE_BUFF_SIZE) {
            int now_max_buff = SAMPLE_BUFF_SIZE - startLimit;
            // Reads at most SAMPLE_BUFF_SIZE minus startLimit bytes, e.g. 2768 when startLimit is
            // 30000.
            int readBuffStatus = input.read(buffer.e(), startLimit, now_max_buff);
            reachInputEOF = readBuffStatus == -1;
            if (!reachInputEOF) {
                buffer.S(startLimit + readBuffStatus);
            } else if (buffer.a() == 0) {
                commitSample();
                readStat = -1;
                return readStat;
            }
        }

        int buffer_pos = buffer.f();
        if (outputBytes < frameBufferMin) {
            // The shortfall up to frameBufferMin, capped at buffer.a(); e.g. a minimum of 6 with 2
            // bytes output gives 4.
            int readablePos = Math.min(frameBufferMin - outputBytes, buffer.a());
            buffer.U(readablePos);
        }
        long nextSyncByte = searchSync(buffer, reachInputEOF);
        int buffer_eof_pos = buffer.f();
        int readableBytes = buffer_eof_pos - buffer_pos;
        // Must come before trackOutput.d so the readableBytes passed start at buffer_pos.
        buffer.T(buffer_pos);
        trackOutput.d(buffer, readableBytes);
        outputBytes += readableBytes;

        if (nextSyncByte != -1L) {
            // The previous frame is committed with its byte count before timeUs moves to the new
            // frame start.
            commitSample();
            outputBytes = 0;
            timeUs = nextSyncByte;
        }

        // Leftover bytes are kept so the next call's fill step appends new input after them.
        if (buffer.a() < FRAME_HEADER_SIZE) {
            // 将剩余未扫描的字节移到缓冲区开头。
            int len = buffer.a();
            System.arraycopy(buffer.e(), buffer.f(), buffer.e(), 0, len);
            buffer.T(0);
            buffer.S(len);
        }
        return readStat;
    }
}
