// Stand-in for the app's player library (ExtractorInput), handing on to ExoPlayer 2.19.1's.
package t;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

public final class m_2 {
    public final ExtractorInput input;

    public m_2(ExtractorInput input) {
        this.input = input;
    }

    public void m(byte[] target, int offset, int length) throws IOException {
        input.peekFully(target, offset, length);
    }

    public void f() {
        input.resetPeekPosition();
    }

    public long getPosition() {
        return input.getPosition();
    }

    public long getLength() {
        return input.getLength();
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return input.read(buffer, offset, length);
    }
}
